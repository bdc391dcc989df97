/*
 * Supplies one row per ResolveInfo to a ListView and turns a tap on a row into that row's package
 * name passed to the callback.
 */
package net.renroria.mobile.android.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public class DialogListAdapter extends BaseAdapter {
    /**
     * The empty default is replaced by the constructor's list, which is kept as given, not copied.
     */
    private List<ResolveInfo> infoList = Collections.emptyList();
    private Context context;
    private ChooserDialog.DialogCallback callback;

    DialogListAdapter(Context context, List<ResolveInfo> infoList, ChooserDialog.DialogCallback callback) {
        this.infoList = infoList;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; clicks are resolved by position
        // instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh DialogListItem is built on every call, with convertView unused, so each call
        // reloads the app's icon and label.
        DialogListItem dialogListItem = new DialogListItem(context, infoList.get(position));
        dialogListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemClicked(infoList.get(position).activityInfo.packageName);
            }
        });
        return dialogListItem;
    }
}
