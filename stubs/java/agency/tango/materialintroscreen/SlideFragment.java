// Stand-in for the unserved intro-screen library: one page of the intro (image, title, description).
package agency.tango.materialintroscreen;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SlideFragment extends Fragment {

    static final String ARG_BACKGROUND_COLOR = "background_color";
    static final String ARG_BUTTONS_COLOR = "buttons_color";
    static final String ARG_IMAGE = "image";
    static final String ARG_TITLE = "title";
    static final String ARG_DESCRIPTION = "description";
    static final String ARG_NEEDED_PERMISSIONS = "needed_permissions";

    private static final int PERMISSIONS_REQUEST_CODE = 15621;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);

        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(pad, pad, pad, pad);

        int image = args.getInt(ARG_IMAGE, 0);
        if (image != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(image);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) (160 * density));
            lp.bottomMargin = pad;
            page.addView(imageView, lp);
        }

        addText(page, args.getString(ARG_TITLE), 24, pad / 2);
        addText(page, args.getString(ARG_DESCRIPTION), 16, 0);
        return page;
    }

    /** A centred white line of text under the image; an empty text adds nothing. */
    private void addText(LinearLayout page, String text, int sizeSp, int bottomPadding) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 0, 0, bottomPadding);
        page.addView(textView);
    }

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        // A fixed English message in this stub; the library takes its default message from a
        // string resource.
        return "Please complete this step to continue";
    }

    public int backgroundColor() {
        return getArguments() != null ? getArguments().getInt(ARG_BACKGROUND_COLOR, 0) : 0;
    }

    public int buttonsColor() {
        return getArguments() != null ? getArguments().getInt(ARG_BUTTONS_COLOR, 0) : 0;
    }

    /** Permissions this slide needs that are not yet granted (empty when none). */
    String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        String[] needed = getArguments() != null ? getArguments().getStringArray(ARG_NEEDED_PERMISSIONS) : null;
        if (needed != null && getActivity() != null) {
            for (String permission : needed) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    void askForPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSIONS_REQUEST_CODE);
    }
}
