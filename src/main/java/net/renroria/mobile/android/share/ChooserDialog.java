/*
 * Builds a titled dialog listing the apps that can handle the given intent, optionally narrowed to
 * a package allow-list, and reports the package the user taps. The list is queried once, at
 * construction; DialogListAdapter renders the rows and sends taps to a wrapping callback that
 * forwards the package name and then dismisses the dialog.
 */
package net.renroria.mobile.android.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ChooserDialog extends Dialog {

    public interface DialogCallback {
        void itemClicked(String packageName);
        void dialogOpened();
    }

    /**
     * An empty filter keeps every handler; otherwise only handlers whose package name exactly
     * equals an entry stay, in the package manager's order, and if none match the list is empty.
     */
    public ChooserDialog(final Context context, String dialogTitle, Intent intent, final DialogCallback callback, String... filter) {
        super(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        setTitle(dialogTitle);

        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);
        List<ResolveInfo> filteredInfoList = new ArrayList<ResolveInfo>();
        if (filter.length > 0) {
            for (ResolveInfo resolveInfo : infoList) {
                if (existsInFilter(resolveInfo, filter)) {
                    filteredInfoList.add(resolveInfo);
                }
            }
            infoList = filteredInfoList;
        }

        // The wrapper lets one tap both forward the package name and close the dialog; its
        // dialogOpened is empty because AndroidShare fires that on the caller's callback after
        // show().
        DialogListAdapter adapter = new DialogListAdapter(context, infoList, new DialogCallback() {
            @Override
            public void itemClicked(String packageName) {
                callback.itemClicked(packageName);
                ChooserDialog.this.dismiss();
            }

            @Override
            public void dialogOpened() {

            }
        });

        ListView listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        layout.addView(listView);

        setContentView(layout);
    }

    /**
     * Exact, case-sensitive package-name match; an empty filter matches nothing.
     */
    private boolean existsInFilter(ResolveInfo resolveInfo, String... filter) {
        for(int i=0;i<filter.length;i++){
            if (resolveInfo.activityInfo.packageName.equals(filter[i])) {
                return true;
            }
        }
        return false;
    }
}
