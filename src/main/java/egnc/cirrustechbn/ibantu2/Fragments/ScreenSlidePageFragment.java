/*
 * Builds one how-to-use page from its position. newInstance stores the position and the first-run
 * marker in the arguments, onCreate reads them back into fields, and onCreateView picks the image
 * and the text at that index from two parallel resource arrays. The start button appears only when
 * the marker equals "first" and the page is the last text. Its click starts MainActivity, removes
 * the hosting activity from BaseActivity.activities and finishes it.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import egnc.cirrustechbn.ibantu2.Activities.BaseActivity;
import egnc.cirrustechbn.ibantu2.Activities.MainActivity;
import egnc.cirrustechbn.ibantu2.R;

/**
 * One how-to-use page: the image and text for its position. On first run the last page also
 * shows a button that goes on to MainActivity.
 */
public class ScreenSlidePageFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_FIRST = "first";
    View rootView;
    ImageView iv_how_to_use;
    TextView tv_how_to_use;
    Button btn_start;
    /**
     * Index into both how_to_use_images and how_to_use_texts. It must be below the length of the
     * text array or texts[position] throws.
     */
    int position;
    /**
     * Stays "" when there are no arguments. Bundle.getString gives null for an absent key, and
     * "first".equals(first) is simply false then.
     */
    String first = "";

    public ScreenSlidePageFragment() {
    }

    public static ScreenSlidePageFragment newInstance(int position, String first) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_FIRST, first);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
            first = getArguments().getString(ARG_FIRST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
        iv_how_to_use = rootView.findViewById(R.id.iv_how_to_use);
        tv_how_to_use = rootView.findViewById(R.id.tv_how_to_use);
        btn_start = rootView.findViewById(R.id.btn_start);

        TypedArray images = getResources().obtainTypedArray(R.array.how_to_use_images);
        String[] texts = getResources().getStringArray(R.array.how_to_use_texts);
        Glide.with(this).load(images.getResourceId(position, 0)).into(iv_how_to_use);
        // The image id is read before recycle, since the TypedArray must not be used after it is
        // recycled.
        images.recycle();
        tv_how_to_use.setText(texts[position]);

        // Example: with four texts the button shows only at position 3, and only if first is
        // "first". Every other page hides it.
        if ("first".equals(first) && position == texts.length - 1) {
            btn_start.setVisibility(View.VISIBLE);
            btn_start.setOnClickListener(v -> {
                startActivity(new Intent(requireActivity(), MainActivity.class));
                // The how-to screen is not kept: MainActivity becomes the first of the activities.
                BaseActivity.activities.remove(requireActivity());
                requireActivity().finish();
            });
        } else {
            btn_start.setVisibility(View.GONE);
        }
        return rootView;
    }
}
