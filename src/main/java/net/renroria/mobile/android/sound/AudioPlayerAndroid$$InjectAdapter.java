/*
 * Dagger binding for AudioPlayerAndroid: attach asks the linker for the Logger binding,
 * getDependencies reports that binding to the graph, and get builds a new player from the current
 * Logger on each call.
 */
package net.renroria.mobile.android.sound;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class AudioPlayerAndroid$$InjectAdapter extends Binding<AudioPlayerAndroid> implements Provider<AudioPlayerAndroid> {
  private Binding<Logger> logger;

  public AudioPlayerAndroid$$InjectAdapter() {
    // Passes the provide key, the members key, false for the singleton flag, and the class being
    // bound.
    super("net.renroria.mobile.android.sound.AudioPlayerAndroid", "members/net.renroria.mobile.android.sound.AudioPlayerAndroid", false, AudioPlayerAndroid.class);
  }

  @Override
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AudioPlayerAndroid.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  @Override
  public AudioPlayerAndroid get() {
    return new AudioPlayerAndroid(logger.get());
  }

}
