// Stand-in for Amazon GameCircle's overlay.PopUpLocation (not served); called members only.
package com.amazon.ags.api.overlay;

public enum PopUpLocation {
    TOP_CENTER
}
