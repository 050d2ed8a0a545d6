// Stand-in for the unserved intro-screen library: a translation applied to a view as slides change.
package agency.tango.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {
    /** percentage runs from 0 (first slide) to 1 (any later slide). */
    void translate(View view, float percentage);
}
