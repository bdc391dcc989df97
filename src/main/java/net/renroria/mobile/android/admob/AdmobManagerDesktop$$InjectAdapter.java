package net.renroria.mobile.android.admob;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Inject} injectable constructors, fields,
 * and methods defined by the type {@code net.renroria.mobile.android.admob.AdmobManagerDesktop}.
 * Instances are created by the {@code Dagger} annotation processor
 * 
 * 
 */
public final class AdmobManagerDesktop$$InjectAdapter extends Binding<AdmobManagerDesktop> implements Provider<AdmobManagerDesktop> {

  /**
   * No dependencies, so attach and getDependencies are not overridden. The false argument marks
   * the binding as not a singleton.
   */
  public AdmobManagerDesktop$$InjectAdapter() {
    super("net.renroria.mobile.android.admob.AdmobManagerDesktop", "members/net.renroria.mobile.android.admob.AdmobManagerDesktop", false, AdmobManagerDesktop.class);
  }

  /**
   * Returns a fully injected instance constructed according to this
   * {@code @Inject} annotated constructor.
   */
  @Override
  public AdmobManagerDesktop get() {
    // Each call returns a new instance.
    return new AdmobManagerDesktop();
  }

}
