/*
 * Shows a qibla screen with a compass arrow, images loaded through Glide, and the user's
 * administrative area looked up from the coordinates iBantu supplies. onCreateView wires the
 * views, then hands one task to a single background worker. That task calls the Geocoder again and
 * again until an admin area comes back, maps the four Brunei district names (English or Malay) to
 * short labels, and posts the result to the UI thread. The volatile isDestroyed flag, set in
 * onDestroy, is how that worker learns the fragment is gone. Compass start and stop calls are
 * paired across the onStart/onResume and onPause/onStop callbacks.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import egnc.cirrustechbn.ibantu2.Handler.Compass;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class iBantuQiblatFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    LinearLayout ll_background;
    ImageView iv_footer, iv_kaabah;
    View rootView;
    TextView tv_add_district;
    Compass compass;
    /**
     * Written on the main thread in onDestroy and read by the worker thread; volatile makes the
     * worker see the change on its next loop pass.
     */
    private volatile boolean isDestroyed = false;
    /**
     * Each onCreateView makes a new single-thread executor here and shuts it down right after
     * submitting its one task.
     */
    ExecutorService executorService;

    public iBantuQiblatFragment() {
    }

    public static iBantuQiblatFragment newInstance() {
        iBantuQiblatFragment fragment = new iBantuQiblatFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_i_bantu_qiblat, container, false);
        compass = new Compass(requireActivity());
        ll_background = rootView.findViewById(R.id.ll_background);
        // The arrow view is handed to the Compass before onStart calls compass.start, so the
        // compass has a view to turn.
        compass.arrowView = rootView.findViewById(R.id.imgCompass);
        tv_add_district = rootView.findViewById(R.id.tv_add_district);
        iv_kaabah = rootView.findViewById(R.id.iv_kaabah);
        iv_footer = rootView.findViewById(R.id.iv_qiblat_footer);

        // A CustomTarget is used so the transformed drawable can become the LinearLayout's
        // background, since the layout is not an ImageView.
        Glide.with(requireActivity()).load(R.drawable.app_main_background_color)
                .transform(new iBantu.MyTransformation(getActivity())).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ll_background.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
        Glide.with(requireActivity()).load(R.drawable.kaabah).fitCenter().into(iv_kaabah);
        Glide.with(requireActivity()).load(R.drawable.qiblat_footer).transform(new iBantu.MyTransformation(getActivity()))
                .into(iv_footer);
        Glide.with(requireActivity()).load(R.drawable.pointer).into(compass.arrowView);

        // The activity is taken once on the main thread because requireActivity throws once the
        // fragment is detached, and the worker may still be running then.
        Activity activity = requireActivity();
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            String district = null;
            // Retries until an admin area is found or the fragment is destroyed. A null or empty
            // result or an IOException leads straight to another attempt.
            while (district == null) {
                // Once the fragment is destroyed, nothing more is done
                if (isDestroyed) {
                    break;
                }
                try {
                    Geocoder geoCoder = new Geocoder(activity, Locale.getDefault());
                    List<Address> addressList = geoCoder.getFromLocation(
                            iBantu.getLat(),
                            iBantu.getLng(),
                            1);
                    // To view latitude and longitude in logcat
                    Log.d("GeoLocation:", "lat: " + iBantu.getLat() + ", long: " + iBantu.getLng());
                    if (addressList != null && !(addressList.isEmpty())) {
                        // A null admin area keeps district null and the loop runs again. A name
                        // outside the four listed is kept exactly as returned.
                        district = addressList.get(0).getAdminArea();
                        if (null != district) {
                            // For example, "Daerah Belait" or "belait district" both become "Kuala
                            // Belait", because the match ignores case.
                            if (district.equalsIgnoreCase("Brunei-Muara District")
                                    || district.equalsIgnoreCase("Daerah Brunei-Muara")) {
                                district = "Brunei-Muara";
                            } else if (district.equalsIgnoreCase("Tutong District")
                                    || district.equalsIgnoreCase("Daerah Tutong")) {
                                district = "Tutong";
                            } else if (district.equalsIgnoreCase("Belait District")
                                    || district.equalsIgnoreCase("Daerah Belait")) {
                                district = "Kuala Belait";
                            } else if (district.equalsIgnoreCase("Temburong District")
                                    || district.equalsIgnoreCase("Daerah Temburong")) {
                                district = "Temburong";
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Checked again after the loop because leaving it through the break leaves district
            // null, and the fragment's views are no longer worth updating.
            if (isDestroyed) {
                return;
            }
            String finalDistrict = district;
            // TextView updates must happen on the UI thread, so the result is posted there through
            // the captured activity.
            activity.runOnUiThread(() -> tv_add_district.setText(finalDistrict));
        });
        // shutdown accepts no new tasks but lets the running lookup finish, after which the worker
        // thread ends.
        executorService.shutdown();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start is called here and again in onResume, so a normal entry calls it twice; onPause
        // and onStop likewise both call stop.
        compass.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle("Kiblat");
        compass.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attaching fail with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        compass.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        compass.stop();
    }
}
