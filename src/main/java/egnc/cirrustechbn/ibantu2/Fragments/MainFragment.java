/*
 * Builds the home screen: a banner, a pager of prayer-time pages with a dot indicator, and six
 * category tiles that each open their own activity. onCreateView starts populateArrayObject, which
 * polls the database helper for prayer rows and then hands them to executeViewPagerAdapter to pick
 * today's Gregorian and Hijri dates and build the pager. WaitAndShowLocation runs alongside it and
 * waits until iBantu reports a nonzero latitude. runTask then starts getGeoLocation, which
 * reverse-geocodes that position, matches it to a district name and turns the pager to that
 * district's page. Both waiting tasks are cancelled when the view or the fragment is destroyed.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import egnc.cirrustechbn.ibantu2.Activities.iBantuAmalanHarianActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuBacaanDalamSembahyangActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuDoaDoaActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuQiblatActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuSembahyangPesakitActivity;
import egnc.cirrustechbn.ibantu2.Activities.iBantuWudhuDanTayammumActivity;
import egnc.cirrustechbn.ibantu2.CustomAdapters.iBantuMainFragmentAdapter;
import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.WaktuSembahyangObject;
import egnc.cirrustechbn.ibantu2.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.relex.circleindicator.CircleIndicator3;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainFragment extends Fragment implements View.OnClickListener{

    View rootView;

    iBantuMainFragmentAdapter adapterViewPager;

    private OnFragmentInteractionListener mListener;
    ArrayList<WaktuSembahyangObject> arrayListPrayerObjects = new ArrayList<>();
    /**
     * Replaced as a whole by populateArrayObject's result and scanned by getDateMasihiAndHijrah;
     * its order is the order handed to the pager adapter.
     */
    ArrayList<WaktuSembahyangObject> arrayObjectForAdapter = new ArrayList<>();

    ViewPager2 mainViewPager;
    CircleIndicator3 indicator;
    LinearLayout layout_wudhuDanTayammum, layout_sembahyangPesakit, layout_bacaanDalamSembahyang, layout_amalanHarian, layout_doaDoa;
    ImageView iv_homescreenBanner, iv_1, iv_2, iv_3, iv_4, iv_5;

    /**
     * District names from the district_names resource, passed to the pager adapter; getGeoLocation
     * treats a name's index here as the pager page to show.
     */
    ArrayList<String> districtArray;
    /**
     * These starting texts stay, and reach the adapter, when no prayer row carries today's
     * Gregorian date.
     */
    String dateMasihi = "masihi";
    String dateHijrah = "hijrah";
    /**
     * Both task fields are kept only so stopBackGroundTask can cancel them.
     */
    WaitAndShowLocation background_task;
    populateArrayObject runTask;
    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Runs before anything reads the views; it touches only the database helper and the
        // network.
        fireOnFirstRun();
        // Today's prayer notifications are set up below unless today is already a saved date.
        ArrayList<String> savedArraylist = iBantu.getDatabaseHelper().getDateSaved();
        Log.i("Saved Date array size: ", String.valueOf(savedArraylist.size()));
        for (String savedDate:savedArraylist){
            if (!savedDate.equals(iBantu.GetTodayDate())){
                Log.i("Saved Date: ", savedDate);
            }
        }

        if (!savedArraylist.contains(iBantu.GetTodayDate())){
            iBantu.initialisePrayerNotification(requireActivity());
        }
        // Must come before the banner load below and before either task finishes, since the
        // banner, pager and indicator fields are set only here.
        declareVariables();

        Glide.with(requireActivity())
                .load(R.drawable.masjid_bg)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(iv_homescreenBanner);

        // A weak reference, so the pool thread does not by itself keep the activity alive.
        WeakReference<Context> context = new WeakReference<Context>(getActivity());
        runTask = new populateArrayObject(context, this);
        // The pool executor lets this polling task and WaitAndShowLocation run at the same time;
        // plain execute() would queue them on one serial thread, and the first loop would hold up
        // the second.
        runTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // This list is filled after populateArrayObject has started, but that task's onPostExecute
        // runs on the main thread and so cannot run before onCreateView returns, by which time the
        // list is ready.
        String[] stringArray = getResources().getStringArray(R.array.district_names);
        districtArray = new ArrayList<>();
        Collections.addAll(districtArray,stringArray );

        background_task = new WaitAndShowLocation(this);
        background_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Finds the six tiles and thumbnails, loads the images and routes every tile tap to
        // onClick.
        setupCategoryViews();
        return rootView;
    }

    /**
     * Posts the stored token once, and only when a non-empty token exists and the first-run flag
     * is still set. The post runs on its own single thread; shutdown lets that one job finish and
     * then frees the thread. The flag is cleared straight after the job is handed over, without
     * waiting for the post to end.
     */
    private void fireOnFirstRun (){
        if (!iBantu.getDatabaseHelper().getTokenId().equals("")&&
                iBantu.getDatabaseHelper().isFirstRun()){
            ExecutorService executorService1 = Executors.newSingleThreadExecutor();
            executorService1.execute (() -> {
                iBantu.postTokenId(iBantu.getDatabaseHelper().getTokenId());

            });
            executorService1.shutdown();
            iBantu.getDatabaseHelper().disableFirstRun();
        }
    }

    private void declareVariables(){
        iv_homescreenBanner = rootView.findViewById(R.id.iv_homeScreenHeader);
        mainViewPager = rootView.findViewById(R.id.vp_mainViewPager);
        indicator = rootView.findViewById(R.id.indicator);
    }

    private void setupCategoryViews(){
        layout_wudhuDanTayammum = rootView.findViewById(R.id.layout_wudhuTayammum);
        layout_sembahyangPesakit = rootView.findViewById(R.id.layout_sembahyangPesakit);
        layout_bacaanDalamSembahyang = rootView.findViewById(R.id.layout_bacaanSembahyang);
        layout_amalanHarian = rootView.findViewById(R.id.layout_amalanHarian);
        layout_doaDoa = rootView.findViewById(R.id.layout_doaDoa);
        layout_directionQiblat = rootView.findViewById(R.id.layout_Qiblat);

        iv_1 = rootView.findViewById(R.id.iv_1);
        iv_2 = rootView.findViewById(R.id.iv_2);
        iv_3 = rootView.findViewById(R.id.iv_3);
        iv_4 = rootView.findViewById(R.id.iv_4);
        iv_5 = rootView.findViewById(R.id.iv_5);
        iv_6 = rootView.findViewById(R.id.iv_6);

        Glide.with(requireActivity())
                .load(R.drawable.one_wudhu_tayammum)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(iv_1);

        Glide.with(requireActivity())
                .load(R.drawable.three_sembahyang)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(iv_2);

        Glide.with(requireActivity())
                .load(R.drawable.two_bacaan)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(iv_3);

        Glide.with(requireActivity())
                .load(R.drawable.four_amalan)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(iv_4);

        Glide.with(requireActivity())
                .load(R.drawable.five_doa_doa)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(iv_5);

        Glide.with(requireActivity())
                .load(R.drawable.six_qiblat)
                .transform(new iBantu.MyTransformation(getActivity()))
                .into(iv_6);

        // This fragment is the one listener for all six tiles; onClick tells them apart by view
        // id.
        layout_wudhuDanTayammum.setOnClickListener(this);
        layout_sembahyangPesakit.setOnClickListener(this);
        layout_bacaanDalamSembahyang.setOnClickListener(this);
        layout_amalanHarian.setOnClickListener(this);
        layout_doaDoa.setOnClickListener(this);
        layout_directionQiblat.setOnClickListener(this);

    }



    /**
     * Forwards to the host activity only while attached, since mListener is null before onAttach
     * and after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host activity must implement the listener, or attaching this fragment throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    LinearLayout layout_directionQiblat;
    ImageView iv_6;

    @Override
    public void onClick(View view) {
        // A click from any id not listed leaves the intent null, so nothing is started.
        Intent i = null;
        switch (view.getId()){
            case R.id.layout_wudhuTayammum:
                i = new Intent(getActivity(), iBantuWudhuDanTayammumActivity.class);
                break;
            case R.id.layout_sembahyangPesakit:
                i = new Intent(getActivity(), iBantuSembahyangPesakitActivity.class);
                break;
            case R.id.layout_bacaanSembahyang:
                i = new Intent(getActivity(), iBantuBacaanDalamSembahyangActivity.class);
                break;
            case R.id.layout_amalanHarian:
                i = new Intent(getActivity(), iBantuAmalanHarianActivity.class);
                break;
            case R.id.layout_doaDoa:
                i = new Intent(getActivity(), iBantuDoaDoaActivity.class);
                break;
            case R.id.layout_Qiblat:
                i = new Intent(getActivity(), iBantuQiblatActivity.class);
                break;
        }
        if (i != null) {
            requireActivity().startActivity(i);
        }
    }
    
    /**
     * Runs on the main thread from populateArrayObject.onPostExecute, after arrayObjectForAdapter
     * has been replaced. The dates must be picked first, because the adapter takes them as
     * constructor arguments. It uses the child fragment manager and this fragment's lifecycle, so
     * the pages live and die with this fragment.
     */
    public void executeViewPagerAdapter(){
        getDateMasihiAndHijrah();
        adapterViewPager = new iBantuMainFragmentAdapter(getActivity(), getChildFragmentManager(), districtArray, arrayObjectForAdapter, dateMasihi, dateHijrah, getLifecycle());
        mainViewPager.setAdapter(adapterViewPager);
        indicator.setViewPager(mainViewPager);
    }

    /**
     * A linear scan of the rows. When several rows share today's date, the last one wins; when
     * none does, both fields keep their earlier values.
     */
    private void getDateMasihiAndHijrah(){
        for (int i = 0; i< arrayObjectForAdapter.size(); i++){
            if (arrayObjectForAdapter.get(i).getTarikh_masihi().equals(iBantu.GetTodayDate())){
                dateMasihi = arrayObjectForAdapter.get(i).getTarikh_masihi();
                dateHijrah = arrayObjectForAdapter.get(i).getTarikh_hijrah();
                Log.d("iBantu", "masihi" + dateMasihi);
                Log.d("iBantu", "hijrah" + dateHijrah);
            }
        }
    }

    /**
     * Holds a strong reference to the fragment, and onPostExecute writes straight into its fields.
     */
    private static class populateArrayObject extends AsyncTask<Void, Void, ArrayList<WaktuSembahyangObject>> {
        ArrayList<WaktuSembahyangObject> waktuSembahyangObjects = new ArrayList<>();
        MainFragment parentFragment;
        WeakReference<Context> context;

        populateArrayObject(WeakReference<Context> ctx, MainFragment fragment) {
            context = ctx;
            parentFragment = fragment;
        }

        @Override
        protected ArrayList<WaktuSembahyangObject> doInBackground(Void... voids) {
            // Re-queries until the helper returns at least one row. For example, an empty first
            // result leads to another query straight away. cancel(true) ends the loop.
            while (waktuSembahyangObjects.size()==0&&!isCancelled()) {
                waktuSembahyangObjects = iBantu.getDatabaseHelper().getPrayerTime();
            }
            return waktuSembahyangObjects;

        }

        @Override
        protected void onPostExecute(ArrayList<WaktuSembahyangObject> result) {
            super.onPostExecute(result);
            // The loop ends only with rows or on cancellation, and a cancelled AsyncTask calls
            // onCancelled instead of this method. This check therefore guards only against an
            // empty list reaching the adapter.
            if (result.size()!=0){
                parentFragment.arrayObjectForAdapter = result;
                parentFragment.executeViewPagerAdapter();


            }
        }
    }

    /**
     * Gates getGeoLocation: its onPostExecute starts the lookup only after a latitude is known.
     */
    private static class WaitAndShowLocation extends AsyncTask<Void, Void, Void> {
        private final MainFragment parentFragment;
        private WaitAndShowLocation(MainFragment mainFragment) {
            this.parentFragment = mainFragment;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Spins without sleeping until iBantu.getLat() returns nonzero or the task is
            // cancelled.
            while (iBantu.getLat()==0&&!isCancelled()){
                //nothing happens in here;
            }
            return null;
        }
        @Override
        protected void onPostExecute( final Void v) {
            super.onPostExecute( v );
            // Runs on the main thread, so runTask can read the fragment's activity and views.
            parentFragment.runTask();

        }
    }

    /**
     * Hands the activity, the district list and the pager over as weak references, so this task
     * does not keep them alive.
     */
    private void runTask(){
        WeakReference<Context> context = new WeakReference<Context>(getActivity());
        WeakReference<ArrayList<String>> districtArrayReference = new WeakReference<ArrayList<String>>(districtArray);
        WeakReference<ViewPager2> viewPager = new WeakReference<ViewPager2>(mainViewPager);
        new getGeoLocation(context, districtArrayReference, viewPager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Runs on the pool executor, and its doInBackground does network-backed geocoding. Unlike the
     * other two tasks, it is not stored, so stopBackGroundTask does not cancel it.
     */
    public static class getGeoLocation extends AsyncTask<Void, Void, Void> {

        WeakReference<ArrayList<String>> districtArray;
        WeakReference<Context> contextWeakReference;
        WeakReference<ViewPager2 > mainViewPager;

        getGeoLocation(WeakReference<Context> ctx, WeakReference<ArrayList<String>> districtArray, WeakReference<ViewPager2> vp){
            contextWeakReference = ctx;
            this.districtArray = districtArray;
            this.mainViewPager = vp;
        }
        @Override
        protected Void doInBackground(Void... aVoid) {
            Geocoder geocoder = new Geocoder(contextWeakReference.get(), Locale.getDefault());
            int positionToChange = 0;
            try {
                // Asks for at most one address, and only that address's admin area is compared.
                List<Address> addresses = geocoder.getFromLocation(iBantu.getLat(), iBantu.getLng(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    // Exact string match against every district. If the admin area equals the name
                    // at index 2, positionToChange becomes 2 and the pager turns to page 2. With
                    // no match it stays 0 and the first page is shown. Each match calls
                    // setLocation, and the last match sets the position.
                    for (int j = 0; j < districtArray.get().size(); j++) {
                        if (districtArray.get().get(j).equals(addresses.get(0).getAdminArea())) {
                            iBantu.setLocation(contextWeakReference.get(), districtArray.get().get(j));
                            positionToChange = j;
                        }
                    }
                    // The pager is a view, so it is moved on the main thread.
                    int position = positionToChange;
                    mainViewPager.get().post(() -> mainViewPager.get().setCurrentItem(position));
                }
            } catch (IOException e) {
                // When geocoding throws, the trace is printed and the pager stays where it was.
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // cancel on a task that has already been cancelled or has finished changes nothing, so
        // repeating the call after onDestroyView has no further effect.
        stopBackGroundTask();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        stopBackGroundTask();
        super.onDestroyView();
    }

    /**
     * cancel(true) sets the flag that both polling loops check and interrupts their pool threads;
     * the null checks cover a view that was never created.
     */
    public void stopBackGroundTask(){
        if (background_task != null){
            background_task.cancel(true);
        }
        if (runTask != null){
            runTask.cancel(true);
        }
    }
}
