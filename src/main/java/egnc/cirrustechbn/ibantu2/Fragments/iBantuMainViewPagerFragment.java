/*
 * Shows one district's page: its name, its Gregorian and Hijri dates, and the next prayer with its
 * time. The newInstance arguments are read in onCreate, onCreateView binds and styles the views
 * through drawContent, and a background thread loads all prayer-time rows from the database
 * helper. The rows come back on the UI thread to iterateArray, which fills the name and time lists
 * and calls determineNextSolat. determineNextSolat picks today's row, compares the current time
 * with each prayer time in order, and writes the result to the views. The row list, the views and
 * timeofDay are fields shared by these steps.
 */
package egnc.cirrustechbn.ibantu2.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import egnc.cirrustechbn.ibantu2.Interfaces.OnFragmentInteractionListener;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Objects.WaktuSembahyangObject;
import egnc.cirrustechbn.ibantu2.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link iBantuMainViewPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class iBantuMainViewPagerFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance (which writes them) and onCreate (which reads them back).
     */
    private static final String ARG_DISTRICT = "param1";
    private static final String ARG_POSITION = "position";
    private static final String ARG_DATE_MASIHI = "dateMasihi";
    private static final String ARG_DATE_HIJRAH = "dateHijrah";

    /**
     * Used twice: as the index into the district_names_to_show array and as the case that picks
     * the minute offset in determineNextSolat.
     */
    private int position;
    private String dateMasihi;
    private String dateHijrah;

    private OnFragmentInteractionListener mListener;
    TextView tv_district;
    TextView tv_nextSolat;
    TextView tv_nextSolatTime;
    TextView tv_tarikh_hijrah;
    TextView tv_tarikh_masihi;
    View rootView;

    /**
     * Both lists are filled by iterateArray: eight entries per row go into prayerTimeArray, and
     * eight names for each row dated today go into prayerTimeName.
     */
    ArrayList<String> prayerTimeArray = new ArrayList<>();
    ArrayList<String> prayerTimeName = new ArrayList<>();

    private String imsak;
    private String subuh;
    private String syuruk;
    private String doha;
    private String zohor;
    private String asar;
    private String maghrib;
    private String isyak;
    String nextSolat;
    /**
     * Set together with nextSolat in determineNextSolat and appended after the shown time, for
     * example "Petang".
     */
    String timeofDay;

    /**
     * Replaced by the database result on the background thread, then assigned again in
     * iterateArray on the UI thread.
     */
    ArrayList<WaktuSembahyangObject> waktuSembahyangObjectArrayList = new ArrayList<>();

    public iBantuMainViewPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param districtName The district's name.
     * @param position Index of the district to show.
     * @param dateMasihi Gregorian date to show.
     * @param dateHijrah Hijri date to show.
     * @return A new instance of fragment iBantuMainViewPagerFragment.
     */
    public static iBantuMainViewPagerFragment newInstance(String districtName, int position, String dateMasihi, String dateHijrah) {
        iBantuMainViewPagerFragment fragment = new iBantuMainViewPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DISTRICT, districtName);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_DATE_MASIHI,dateMasihi);
        args.putString(ARG_DATE_HIJRAH,dateHijrah);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0 and both dates stay null.
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
            dateMasihi = getArguments().getString(ARG_DATE_MASIHI);
            dateHijrah =  getArguments().getString(ARG_DATE_HIJRAH);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_i_bantu_main_view_pager, container, false);

        // The database read runs on a one-off background thread, and the result comes back through
        // runOnUiThread because iterateArray ends up writing to views. The activity is taken here,
        // as the page may be gone by the time the rows are read.
        Activity activity = requireActivity();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {

            waktuSembahyangObjectArrayList = iBantu.getDatabaseHelper().getPrayerTime();

            activity.runOnUiThread(() -> {

                if (isAdded()) iterateArray(waktuSembahyangObjectArrayList);

            });
        });
        // shutdown lets the task already submitted finish and then ends the thread; no further
        // task can be queued on it.
        executorService.shutdown();


        // drawContent binds the TextViews, so it must come before the setText calls below and
        // before iterateArray. Because the result is posted from a background thread, that
        // runnable runs only after onCreateView returns.
        drawContent();



        // These dates can later be replaced by determineNextSolat with the next row's dates once
        // Isyak has passed.
        tv_tarikh_hijrah.setText(dateHijrah);
        tv_tarikh_masihi.setText(iBantu.returnDateFormatToShow(dateMasihi));



        return rootView;
    }

    /**
     * Loops over every row. For the row whose Gregorian date string equals iBantu.GetTodayDate(),
     * it copies that row's eight times into fields and appends them to the lists. Other rows
     * append the fields as they stand at that point.
     */
    private void iterateArray(ArrayList<WaktuSembahyangObject> waktuSembahyangObjectArrayList) {
        this.waktuSembahyangObjectArrayList = waktuSembahyangObjectArrayList;
        for ( int i = 0; i < this.waktuSembahyangObjectArrayList.size(); i++ ){

            // Plain string equality, so the stored date and GetTodayDate() must use the same
            // format.
            if (this.waktuSembahyangObjectArrayList.get(i).getTarikh_masihi().equals(iBantu.GetTodayDate())){

                imsak = this.waktuSembahyangObjectArrayList.get(i).getImsak();
                prayerTimeName.add("Imasak");

                subuh = this.waktuSembahyangObjectArrayList.get(i).getSubuh();
                prayerTimeName.add("Subuh");

                syuruk = this.waktuSembahyangObjectArrayList.get(i).getSyuruk();
                prayerTimeName.add("Syuruk");

                doha = this.waktuSembahyangObjectArrayList.get(i).getDoha();
                prayerTimeName.add("Doha");

                zohor = this.waktuSembahyangObjectArrayList.get(i).getZohor();
                prayerTimeName.add("Zohor");

                asar = this.waktuSembahyangObjectArrayList.get(i).getAsar();
                prayerTimeName.add("Asar");

                maghrib = this.waktuSembahyangObjectArrayList.get(i).getMaghrib();
                prayerTimeName.add("Maghrib");

                isyak = this.waktuSembahyangObjectArrayList.get(i).getIsyak();
                prayerTimeName.add("Isyak");

                prayerTimeArray.add(imsak);
                prayerTimeArray.add(subuh);
                prayerTimeArray.add(syuruk);
                prayerTimeArray.add(doha);
                prayerTimeArray.add(zohor);
                prayerTimeArray.add(asar);
                prayerTimeArray.add(maghrib);
                prayerTimeArray.add(isyak);



            } else {
                prayerTimeArray.add(imsak);
                prayerTimeArray.add(subuh);
                prayerTimeArray.add(syuruk);
                prayerTimeArray.add(doha);
                prayerTimeArray.add(zohor);
                prayerTimeArray.add(asar);
                prayerTimeArray.add(maghrib);
                prayerTimeArray.add(isyak);
            }



        }


        // Runs once, after the whole list has been walked. The views it writes to are already
        // bound by drawContent.
        determineNextSolat();

    }

    /**
     * Finds the five TextViews, sets the district name, and applies the asset font and the primary
     * colour to the name and both dates.
     */
    private void drawContent() {

        tv_district = rootView.findViewById(R.id.tv_district);
        tv_nextSolat = rootView.findViewById(R.id.tv_nextSolat);
        tv_nextSolatTime = rootView.findViewById(R.id.tv_timeSolat);
        tv_tarikh_masihi = rootView.findViewById(R.id.tv_tarikh_masihi);
        tv_tarikh_hijrah = rootView.findViewById(R.id.tv_tarikh_hijrah);

        String[] districtNames = requireActivity().getResources().getStringArray(R.array.district_names_to_show);

        Typeface custom_font = Typeface.createFromAsset(requireActivity().getAssets(),  "fonts/Roboto-Regular.ttf");




        tv_district.setTypeface(custom_font);
        // position must be a valid index into district_names_to_show.
        tv_district.setText(districtNames[position]);
        tv_district.setTextColor(getResources().getColor(R.color.colorPrimary));

        tv_tarikh_hijrah.setTypeface(custom_font);
        tv_tarikh_hijrah.setTextColor(getResources().getColor(R.color.colorPrimary));

        tv_tarikh_masihi.setTypeface(custom_font);
        tv_tarikh_masihi.setTextColor(getResources().getColor(R.color.colorPrimary));


    }

    /**
     * Parses the current time and today's times with the same "H.mm" pattern, so each parsed value
     * is a time of day on one shared base date. That is what lets before() compare them directly.
     */
    private void determineNextSolat() {

        try {
            String todayDate = iBantu.GetTodayDate();
            String todayTime = iBantu.GetTodayTime();

            Calendar calendar = Calendar.getInstance();
            Date nextSolatTime = null;
            // Example: "13.05" parses as 13:05. The same pattern formats the result back into text
            // on the final output line.
            DateFormat format = new SimpleDateFormat("H.mm");
            Date timeNow = format.parse(todayTime);
            nextSolat = "";

            for (int i = 0; i < waktuSembahyangObjectArrayList.size(); i++) {
                if (waktuSembahyangObjectArrayList.get(i).getTarikh_masihi().equals(todayDate)) {
                    // The first prayer whose time is strictly after now wins. Example: at 13.05
                    // with Zohor 12.45 and Asar 16.10, the Imsak through Zohor tests fail and Asar
                    // passes, giving "Asar" and "Petang". At exactly a prayer's minute, before()
                    // is false, so the next prayer is chosen.
                    if (timeNow.before(format.parse(waktuSembahyangObjectArrayList.get(i).getImsak()))) {

                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(i).getImsak());
                        nextSolat = "Imsak";
                        timeofDay = "Pagi";

                    } else if (timeNow.before(format.parse(waktuSembahyangObjectArrayList.get(i).getSubuh()))) {
                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(i).getSubuh());
                        nextSolat = "Subuh";
                        timeofDay = "Pagi";
                    } else if (timeNow.before(format.parse(waktuSembahyangObjectArrayList.get(i).getSyuruk()))) {
                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(i).getSyuruk());
                        nextSolat = "Syuruk";
                        timeofDay = "Pagi";
                    } else if (timeNow.before(format.parse(waktuSembahyangObjectArrayList.get(i).getDoha()))) {
                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(i).getDoha());
                        nextSolat = "Doha";
                        timeofDay = "Pagi";
                    } else if (timeNow.before(format.parse(waktuSembahyangObjectArrayList.get(i).getZohor()))) {
                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(i).getZohor());
                        nextSolat = "Zohor";
                        timeofDay = "Tengahari";
                    } else if (timeNow.before(format.parse(waktuSembahyangObjectArrayList.get(i).getAsar()))) {
                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(i).getAsar());
                        nextSolat = "Asar";
                        timeofDay = "Petang";
                    } else if (timeNow.before(format.parse(waktuSembahyangObjectArrayList.get(i).getMaghrib()))) {
                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(i).getMaghrib());
                        nextSolat = "Maghrib";
                        timeofDay = "Petang";
                    } else if (timeNow.before(format.parse(waktuSembahyangObjectArrayList.get(i).getIsyak()))) {
                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(i).getIsyak());
                        nextSolat = "Isyak";
                        timeofDay = "Malam";
                    }  else {

                        // from the Isyak minute on, the next prayer is the following day's Imsak;
                        // the last stored row has none after it, so its own Imsak stands in
                        int next = i + 1 < waktuSembahyangObjectArrayList.size() ? i + 1 : i;
                        nextSolatTime = format.parse(waktuSembahyangObjectArrayList.get(next).getImsak());
                        nextSolat = "Imsak";
                        timeofDay = "Pagi";

                        // In this case only, the shown dates move to the row whose Imsak is used.
                        tv_tarikh_hijrah.setText(waktuSembahyangObjectArrayList.get(next).getTarikh_hijrah());
                        tv_tarikh_masihi.setText(iBantu.returnDateFormatToShow(waktuSembahyangObjectArrayList.get(next).getTarikh_masihi()));

                    }
                    // Also published through iBantu.setNextSolat, alongside the view.
                    iBantu.setNextSolat(nextSolat);
                    tv_nextSolat.setText(nextSolat);
                    tv_nextSolat.setTextColor(getResources().getColor(R.color.colorPrimary));


                }
            }


        // If no row matches today, nextSolatTime stays null and the calendar keeps the current date
        // and time, which the offset and display below then use.
        if (nextSolatTime!=null){
            calendar.setTime(nextSolatTime);   // assigns calendar to given date
        }


            // Shifts the shown time by a per-district number of minutes. Example: Asar at 16.10 on
            // the page with position 2 becomes 16.13. Positions 0 and 3 add nothing, and any other
            // position takes the default branch, which adds nothing.
            switch(position){
                case 0:
                    calendar.add(Calendar.MINUTE,0);
                    break;
                case 1:
                    calendar.add(Calendar.MINUTE,1);
                    break;
                case 2:
                    calendar.add(Calendar.MINUTE,3);
                    break;
                case 3:
                    calendar.add(Calendar.MINUTE,0);
                    break;
                    default:
                        break;
            }


        // The shifted time goes back through "H.mm" and iBantu.getTimeFormatToShow, followed by
        // timeofDay.
        tv_nextSolatTime.setText(iBantu.getTimeFormatToShow(format.format(calendar.getTime())) + " " +timeofDay);
        tv_nextSolatTime.setTextColor(getResources().getColor(R.color.colorPrimary));

        } catch (ParseException e) {
            // If any stored time fails to parse, the remaining view updates are skipped and the
            // stack trace is printed.
            e.printStackTrace();
        }

    }

    /**
     * Forwards the uri to the host activity while attached. After onDetach it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener, or attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clearing the listener stops onButtonPressed from reaching a detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
