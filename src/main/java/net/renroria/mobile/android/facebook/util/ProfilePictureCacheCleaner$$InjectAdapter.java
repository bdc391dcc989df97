package net.renroria.mobile.android.facebook.util;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;

/**
 * A binding for {@link ProfilePictureCacheCleaner}s that supports method and field injection.
 */
public final class ProfilePictureCacheCleaner$$InjectAdapter extends Binding<ProfilePictureCacheCleaner> implements Provider<ProfilePictureCacheCleaner>, MembersInjector<ProfilePictureCacheCleaner> {
  /**
   * Bindings are resolved in attach() and read in injectMembers(), so attach must run first.
   */
  private Binding<ImageRepository> imageRepo;
  private Binding<Logger> log;

  public ProfilePictureCacheCleaner$$InjectAdapter() {
    // The provider key is the class name and the members key adds "members/". False means not a
    // singleton, so each get() builds a new cleaner with its own URL set.
    super("net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner", "members/net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner", false, ProfilePictureCacheCleaner.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names, so moving or renaming ImageRepository or Logger means
    // changing these strings too.
    imageRepo = (Binding<ImageRepository>) linker.requestBinding("net.renroria.mobile.android.image.ImageRepository", ProfilePictureCacheCleaner.class, getClass().getClassLoader());
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", ProfilePictureCacheCleaner.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for member injection to the given set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are injected into fields, so they go in the members set and nothing is
    // added to getBindings.
    injectMembersBindings.add(imageRepo);
    injectMembersBindings.add(log);
  }

  /**
   * Returns the runtime instance after injecting its dependencies.
   */
  @Override
  public ProfilePictureCacheCleaner get() {
    ProfilePictureCacheCleaner result = new ProfilePictureCacheCleaner();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields of {@code object}.
   */
  @Override
  public void injectMembers(ProfilePictureCacheCleaner object) {
    object.imageRepo = imageRepo.get();
    object.log = log.get();
  }
}
