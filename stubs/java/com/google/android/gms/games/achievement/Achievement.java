// Stand-in for Google Play services' games.achievement.Achievement (not served); only named by the
// project, no member is called.
package com.google.android.gms.games.achievement;

public interface Achievement {
}
