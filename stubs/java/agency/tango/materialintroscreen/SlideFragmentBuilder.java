// Stand-in for the unserved intro-screen library: builds a plain image/title/description slide.
package agency.tango.materialintroscreen;

import android.os.Bundle;

public class SlideFragmentBuilder {

    private int backgroundColor;
    private int buttonsColor;
    private int image;
    private String title;
    private String description;
    /**
     * Only needed permissions are kept; the library's builder also takes possible (optional)
     * permissions, for which this stub has no setter.
     */
    private String[] neededPermissions;

    public SlideFragmentBuilder backgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int colorRes) {
        this.buttonsColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder image(int drawableRes) {
        this.image = drawableRes;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        this.description = description;
        return this;
    }

    public SlideFragmentBuilder neededPermissions(String[] permissions) {
        this.neededPermissions = permissions;
        return this;
    }

    public SlideFragment build() {
        Bundle args = new Bundle();
        args.putInt(SlideFragment.ARG_BACKGROUND_COLOR, backgroundColor);
        args.putInt(SlideFragment.ARG_BUTTONS_COLOR, buttonsColor);
        args.putInt(SlideFragment.ARG_IMAGE, image);
        args.putString(SlideFragment.ARG_TITLE, title);
        args.putString(SlideFragment.ARG_DESCRIPTION, description);
        args.putStringArray(SlideFragment.ARG_NEEDED_PERMISSIONS, neededPermissions);
        SlideFragment slide = new SlideFragment();
        slide.setArguments(args);
        return slide;
    }
}
