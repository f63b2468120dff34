/*
 * Shows one text value per tooth position on a fixed chart that is inflated from a layout
 * resource, using 30 label views and 30 paired marker views. The constructor finds every view by
 * id and hides all of them, so the chart starts out blank. Callers then pass a list of
 * ClinicalDao.DataBean entries. Each entry's itemName is matched against the 30 position labels,
 * and its itemValue becomes the label's text. setData reveals only the positions that match an
 * entry. setDataWithZeroDefault first reveals every position with "0" and then overwrites the
 * positions that match an entry.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;

import java.util.List;

/**
 * RelativeLayout subclass whose children come from R.layout.test_layout, not from code. The 30
 * positions run 11–18, 21–27, 31–37 and 41–48. Each position has a TextView field textNN and a
 * View field middleNN, and the constructor and both setters always change the two together by
 * name.
 */
public class ClinicalDataToothView extends RelativeLayout {
    /**
     * Value labels, one per position. Each field is set once in the constructor and never
     * reassigned. Its visibility and text are the only state this view changes.
     */
    private TextView text18;
    private TextView text17;
    private TextView text16;
    private TextView text15;
    private TextView text14;
    private TextView text13;
    private TextView text12;
    private TextView text11;
    private TextView text21;
    private TextView text22;
    private TextView text23;
    private TextView text24;
    private TextView text25;
    private TextView text26;
    private TextView text27;
    private TextView text48;
    private TextView text47;
    private TextView text46;
    private TextView text45;
    private TextView text44;
    private TextView text43;
    private TextView text42;
    private TextView text41;
    private TextView text31;
    private TextView text32;
    private TextView text33;
    private TextView text34;
    private TextView text35;
    private TextView text36;
    private TextView text37;
    /**
     * Marker views that pair with the textNN label of the same number. The code only toggles their
     * visibility and never writes content into them, so what they look like comes entirely from
     * the layout resource.
     */
    private View middle18;
    private View middle17;
    private View middle16;
    private View middle15;
    private View middle14;
    private View middle13;
    private View middle12;
    private View middle11;
    private View middle21;
    private View middle22;
    private View middle23;
    private View middle24;
    private View middle25;
    private View middle26;
    private View middle27;
    private View middle48;
    private View middle47;
    private View middle46;
    private View middle45;
    private View middle44;
    private View middle43;
    private View middle42;
    private View middle41;
    private View middle31;
    private View middle32;
    private View middle33;
    private View middle34;
    private View middle35;
    private View middle36;
    private View middle37;

    /**
     * Code-only constructor. It chains with a null AttributeSet, so no XML attributes or style are
     * applied.
     */
    public ClinicalDataToothView(Context context) {
        this(context,null);
    }

    /**
     * Constructor used when the view is declared in XML. It passes a default style attribute of 0
     * to the full constructor.
     */
    public ClinicalDataToothView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * The layout is inflated here and every entry starts out hidden. setData or setDataWithZeroDefault must be
     * called to show any values.
     */
    public ClinicalDataToothView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The superclass must be set up before inflation, because the layout is attached to this
        // instance as its parent.
        super(context, attrs,defStyleAttr);
        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        // The returned view is therefore this view itself, so the findViewById calls below search
        // its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.test_layout, this);


        // Each id must exist in test_layout. A missing id makes findViewById return null, and the
        // first setVisibility call below would then throw a NullPointerException during
        // construction.
        text18 = view.findViewById(R.id.text18);
        text17 = view.findViewById(R.id.text17);
        text16 = view.findViewById(R.id.text16);
        text15 = view.findViewById(R.id.text15);
        text14 = view.findViewById(R.id.text14);
        text13 = view.findViewById(R.id.text13);
        text12 = view.findViewById(R.id.text12);
        text11 = view.findViewById(R.id.text11);
        text21 = view.findViewById(R.id.text21);
        text22 = view.findViewById(R.id.text22);
        text23 = view.findViewById(R.id.text23);
        text24 = view.findViewById(R.id.text24);
        text25 = view.findViewById(R.id.text25);
        text26 = view.findViewById(R.id.text26);
        text27 = view.findViewById(R.id.text27);
        text48 = view.findViewById(R.id.text48);
        text47 = view.findViewById(R.id.text47);
        text46 = view.findViewById(R.id.text46);
        text45 = view.findViewById(R.id.text45);
        text44 = view.findViewById(R.id.text44);
        text43 = view.findViewById(R.id.text43);
        text42 = view.findViewById(R.id.text42);
        text41 = view.findViewById(R.id.text41);
        text31 = view.findViewById(R.id.text31);
        text32 = view.findViewById(R.id.text32);

        // From here the text lookups end with positions 33–37. That completes all 30 labels before
        // any of them is used.
        text33 = view.findViewById(R.id.text33);
        text34 = view.findViewById(R.id.text34);
        text35 = view.findViewById(R.id.text35);
        text36 = view.findViewById(R.id.text36);
        text37 = view.findViewById(R.id.text37);

        // Marker lookups follow the same grouping as the labels: 18–11, 21–27, 48–41, then 31–37.
        middle18 = view.findViewById(R.id.middle18);
        middle17 = view.findViewById(R.id.middle17);
        middle16 = view.findViewById(R.id.middle16);
        middle15 = view.findViewById(R.id.middle15);
        middle14 = view.findViewById(R.id.middle14);
        middle13 = view.findViewById(R.id.middle13);
        middle12 = view.findViewById(R.id.middle12);
        middle11 = view.findViewById(R.id.middle11);

        middle21 = view.findViewById(R.id.middle21);
        middle22 = view.findViewById(R.id.middle22);
        middle23 = view.findViewById(R.id.middle23);
        middle24 = view.findViewById(R.id.middle24);
        middle25 = view.findViewById(R.id.middle25);
        middle26 = view.findViewById(R.id.middle26);
        middle27 = view.findViewById(R.id.middle27);

        middle48 = view.findViewById(R.id.middle48);
        middle47 = view.findViewById(R.id.middle47);
        middle46 = view.findViewById(R.id.middle46);
        middle45 = view.findViewById(R.id.middle45);
        middle44 = view.findViewById(R.id.middle44);
        middle43 = view.findViewById(R.id.middle43);
        middle42 = view.findViewById(R.id.middle42);
        middle41 = view.findViewById(R.id.middle41);

        middle31 = view.findViewById(R.id.middle31);
        middle32 = view.findViewById(R.id.middle32);
        middle33 = view.findViewById(R.id.middle33);
        middle34 = view.findViewById(R.id.middle34);
        middle35 = view.findViewById(R.id.middle35);
        middle36 = view.findViewById(R.id.middle36);
        middle37 = view.findViewById(R.id.middle37);


        // INVISIBLE, unlike GONE, keeps each view's space in the RelativeLayout. Any sibling
        // positioned relative to a hidden label or marker therefore stays where the layout puts
        // it, whether or not that position has data.
        text18.setVisibility(INVISIBLE);
        text17.setVisibility(INVISIBLE);
        text16.setVisibility(INVISIBLE);
        text15.setVisibility(INVISIBLE);
        text14.setVisibility(INVISIBLE);
        text13.setVisibility(INVISIBLE);
        text12.setVisibility(INVISIBLE);
        text11.setVisibility(INVISIBLE);
        text27.setVisibility(INVISIBLE);
        text26.setVisibility(INVISIBLE);
        text25.setVisibility(INVISIBLE);
        text24.setVisibility(INVISIBLE);
        text23.setVisibility(INVISIBLE);
        text22.setVisibility(INVISIBLE);
        text21.setVisibility(INVISIBLE);

        // The 31–37 and 41–48 groups are hidden in the same way, so all 30 labels start hidden.
        text37.setVisibility(INVISIBLE);
        text36.setVisibility(INVISIBLE);
        text35.setVisibility(INVISIBLE);
        text34.setVisibility(INVISIBLE);
        text33.setVisibility(INVISIBLE);
        text32.setVisibility(INVISIBLE);
        text31.setVisibility(INVISIBLE);

        text48.setVisibility(INVISIBLE);
        text47.setVisibility(INVISIBLE);
        text46.setVisibility(INVISIBLE);
        text45.setVisibility(INVISIBLE);
        text44.setVisibility(INVISIBLE);
        text43.setVisibility(INVISIBLE);
        text42.setVisibility(INVISIBLE);
        text41.setVisibility(INVISIBLE);


        // Markers are hidden with the same INVISIBLE rule, so a marker shows only when a setter
        // reveals its label.
        middle18.setVisibility(INVISIBLE);
        middle17.setVisibility(INVISIBLE);
        middle16.setVisibility(INVISIBLE);
        middle15.setVisibility(INVISIBLE);
        middle14.setVisibility(INVISIBLE);
        middle13.setVisibility(INVISIBLE);
        middle12.setVisibility(INVISIBLE);
        middle11.setVisibility(INVISIBLE);
        middle27.setVisibility(INVISIBLE);
        middle26.setVisibility(INVISIBLE);
        middle25.setVisibility(INVISIBLE);
        middle24.setVisibility(INVISIBLE);
        middle23.setVisibility(INVISIBLE);
        middle22.setVisibility(INVISIBLE);
        middle21.setVisibility(INVISIBLE);

        middle37.setVisibility(INVISIBLE);
        middle36.setVisibility(INVISIBLE);
        middle35.setVisibility(INVISIBLE);
        middle34.setVisibility(INVISIBLE);
        middle33.setVisibility(INVISIBLE);
        middle32.setVisibility(INVISIBLE);
        middle31.setVisibility(INVISIBLE);

        middle48.setVisibility(INVISIBLE);
        middle47.setVisibility(INVISIBLE);
        middle46.setVisibility(INVISIBLE);
        middle45.setVisibility(INVISIBLE);
        middle44.setVisibility(INVISIBLE);
        middle43.setVisibility(INVISIBLE);
        middle42.setVisibility(INVISIBLE);
        middle41.setVisibility(INVISIBLE);


    }
    /**
     * Reveals and fills only the positions named in the list. The method never hides anything, so
     * positions revealed by an earlier call, or by setDataWithZeroDefault, stay visible with their
     * old text. A null list throws a NullPointerException at size().
     */
    public void setData(List<ClinicalDao.DataBean> dataBeans){
            // An empty list leaves the view exactly as it was.
            if (dataBeans.size()>0){
                // Each visited entry goes through one if/else-if chain over the 30 labels. The
                // first equal label wins and the rest are skipped. Labels are unique, so at most
                // one position changes per entry.
                for (int i = 1; i <dataBeans.size(); i++) {
                    // Matching uses String.equals on itemName. A null itemName throws a
                    // NullPointerException here. Names that differ in any character, such as " 18"
                    // or "018", match nothing.
                    if (dataBeans.get(i).itemName.equals("18")){
                        middle18.setVisibility(VISIBLE);
                        text18.setVisibility(VISIBLE);
                        // setText replaces any earlier text. If two visited entries share itemName
                        // "18" with values "2" and "4" in that order, the label ends up showing
                        // "4".
                        text18.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("17")){
                        middle17.setVisibility(VISIBLE);
                        text17.setVisibility(VISIBLE);
                        text17.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("16")){
                        middle16.setVisibility(VISIBLE);
                        text16.setVisibility(VISIBLE);
                        text16.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("15")){
                        middle15.setVisibility(VISIBLE);
                        text15.setVisibility(VISIBLE);
                        text15.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("14")){
                        middle14.setVisibility(VISIBLE);
                        text14.setVisibility(VISIBLE);
                        text14.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("13")){
                        middle13.setVisibility(VISIBLE);
                        text13.setVisibility(VISIBLE);
                        text13.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("12")){
                        middle12.setVisibility(VISIBLE);
                        text12.setVisibility(VISIBLE);
                        text12.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("11")){
                        middle11.setVisibility(VISIBLE);
                        text11.setVisibility(VISIBLE);
                        text11.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("27")){
                        middle27.setVisibility(VISIBLE);
                        text27.setVisibility(VISIBLE);
                        text27.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("26")){
                        middle26.setVisibility(VISIBLE);
                        text26.setVisibility(VISIBLE);
                        text26.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("25")){
                        middle25.setVisibility(VISIBLE);
                        text25.setVisibility(VISIBLE);
                        text25.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("24")){
                        middle24.setVisibility(VISIBLE);
                        text24.setVisibility(VISIBLE);
                        text24.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("23")){
                        middle23.setVisibility(VISIBLE);
                        text23.setVisibility(VISIBLE);
                        text23.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("22")){
                        middle22.setVisibility(VISIBLE);
                        text22.setVisibility(VISIBLE);
                        text22.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("21")){
                        middle21.setVisibility(VISIBLE);
                        text21.setVisibility(VISIBLE);
                        text21.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("37")){
                        middle37.setVisibility(VISIBLE);
                        text37.setVisibility(VISIBLE);
                        text37.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("36")){
                        middle36.setVisibility(VISIBLE);
                        text36.setVisibility(VISIBLE);
                        text36.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("35")){
                        middle35.setVisibility(VISIBLE);
                        text35.setVisibility(VISIBLE);
                        text35.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("34")){
                        middle34.setVisibility(VISIBLE);
                        text34.setVisibility(VISIBLE);
                        text34.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("33")){
                        middle33.setVisibility(VISIBLE);
                        text33.setVisibility(VISIBLE);
                        text33.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("32")){
                        middle32.setVisibility(VISIBLE);
                        text32.setVisibility(VISIBLE);
                        text32.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("31")){
                        middle31.setVisibility(VISIBLE);
                        text31.setVisibility(VISIBLE);
                        text31.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("48")){
                        middle48.setVisibility(VISIBLE);
                        text48.setVisibility(VISIBLE);
                        text48.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("47")){
                        middle47.setVisibility(VISIBLE);
                        text47.setVisibility(VISIBLE);
                        text47.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("46")){
                        middle46.setVisibility(VISIBLE);
                        text46.setVisibility(VISIBLE);
                        text46.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("45")){
                        middle45.setVisibility(VISIBLE);
                        text45.setVisibility(VISIBLE);
                        text45.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("44")){
                        middle44.setVisibility(VISIBLE);
                        text44.setVisibility(VISIBLE);
                        text44.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("43")){
                        middle43.setVisibility(VISIBLE);
                        text43.setVisibility(VISIBLE);
                        text43.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("42")){
                        middle42.setVisibility(VISIBLE);
                        text42.setVisibility(VISIBLE);
                        text42.setText(dataBeans.get(i).itemValue);
                    }else if (dataBeans.get(i).itemName.equals("41")){
                        // An entry whose itemName equals none of the 30 labels falls through the
                        // whole chain and changes nothing, so stray or unknown keys are silently
                        // ignored.
                        middle41.setVisibility(VISIBLE);
                        text41.setVisibility(VISIBLE);
                        text41.setText(dataBeans.get(i).itemValue);
                    }
                }

            }
    }

    /**
     * Gives a complete chart in which any position without data reads "0". The zero pass runs
     * before the entry loop, so entries always overwrite the defaults and never the other way
     * round. A null list throws at size().
     */
    public void setDataWithZeroDefault(List<ClinicalDao.DataBean> dataBeans) {
        // With an empty list nothing is revealed and no zeros are written, so the chart keeps its
        // current state (all hidden after construction). A list of at least one entry, even one
        // that matches no label, reveals all 30 positions with "0".
        if (dataBeans.size()>0){
            // Show every tooth with a default value of "0" before applying the given values
            middle18.setVisibility(VISIBLE);
            text18.setVisibility(VISIBLE);
            text18.setText("0");

            middle17.setVisibility(VISIBLE);
            text17.setVisibility(VISIBLE);
            text17.setText("0");

            middle16.setVisibility(VISIBLE);
            text16.setVisibility(VISIBLE);
            text16.setText("0");

            middle15.setVisibility(VISIBLE);
            text15.setVisibility(VISIBLE);
            text15.setText("0");

            middle14.setVisibility(VISIBLE);
            text14.setVisibility(VISIBLE);
            text14.setText("0");

            middle13.setVisibility(VISIBLE);
            text13.setVisibility(VISIBLE);
            text13.setText("0");

            middle12.setVisibility(VISIBLE);
            text12.setVisibility(VISIBLE);
            text12.setText("0");

            middle11.setVisibility(VISIBLE);
            text11.setVisibility(VISIBLE);
            text11.setText("0");

            // The 21–27 group gets its zero default in descending order, matching the order
            // setData checks.
            middle27.setVisibility(VISIBLE);
            text27.setVisibility(VISIBLE);
            text27.setText("0");

            middle26.setVisibility(VISIBLE);
            text26.setVisibility(VISIBLE);
            text26.setText("0");

            middle25.setVisibility(VISIBLE);
            text25.setVisibility(VISIBLE);
            text25.setText("0");

            middle24.setVisibility(VISIBLE);
            text24.setVisibility(VISIBLE);
            text24.setText("0");

            middle23.setVisibility(VISIBLE);
            text23.setVisibility(VISIBLE);
            text23.setText("0");

            middle22.setVisibility(VISIBLE);
            text22.setVisibility(VISIBLE);
            text22.setText("0");

            middle21.setVisibility(VISIBLE);
            text21.setVisibility(VISIBLE);
            text21.setText("0");

            // The 31–37 group gets its zero default.
            middle37.setVisibility(VISIBLE);
            text37.setVisibility(VISIBLE);
            text37.setText("0");

            middle36.setVisibility(VISIBLE);
            text36.setVisibility(VISIBLE);
            text36.setText("0");

            middle35.setVisibility(VISIBLE);
            text35.setVisibility(VISIBLE);
            text35.setText("0");

            middle34.setVisibility(VISIBLE);
            text34.setVisibility(VISIBLE);
            text34.setText("0");

            middle33.setVisibility(VISIBLE);
            text33.setVisibility(VISIBLE);
            text33.setText("0");

            middle32.setVisibility(VISIBLE);
            text32.setVisibility(VISIBLE);
            text32.setText("0");

            middle31.setVisibility(VISIBLE);
            text31.setVisibility(VISIBLE);
            text31.setText("0");

            // The 41–48 group gets its zero default. After this line every label and marker is
            // VISIBLE.
            middle48.setVisibility(VISIBLE);
            text48.setVisibility(VISIBLE);
            text48.setText("0");

            middle47.setVisibility(VISIBLE);
            text47.setVisibility(VISIBLE);
            text47.setText("0");

            middle46.setVisibility(VISIBLE);
            text46.setVisibility(VISIBLE);
            text46.setText("0");

            middle45.setVisibility(VISIBLE);
            text45.setVisibility(VISIBLE);
            text45.setText("0");

            middle44.setVisibility(VISIBLE);
            text44.setVisibility(VISIBLE);
            text44.setText("0");

            middle43.setVisibility(VISIBLE);
            text43.setVisibility(VISIBLE);
            text43.setText("0");

            middle42.setVisibility(VISIBLE);
            text42.setVisibility(VISIBLE);
            text42.setText("0");

            middle41.setVisibility(VISIBLE);
            text41.setVisibility(VISIBLE);
            text41.setText("0");



            // This loop only changes text. Visibility was already set for all 30 positions above,
            // so an entry can change a value but never hide a position.
            for (int i = 0; i <dataBeans.size(); i++) {
                // Example: for entries {"16","3"} and {"99","7"}, text16 shows "3" and "99"
                // matches no label, so the other 29 labels keep "0". A null itemName throws a
                // NullPointerException at this equals call.
                if (dataBeans.get(i).itemName.equals("18")){
                    // Later entries with the same itemName overwrite earlier ones, so the last
                    // such entry in list order decides the shown value.
                    text18.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("17")){
                    text17.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("16")){
                    text16.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("15")){
                    text15.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("14")){
                    text14.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("13")){
                    text13.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("12")){
                    text12.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("11")){
                    text11.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("27")){
                    text27.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("26")){
                    text26.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("25")){
                    text25.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("24")){
                    text24.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("23")){
                    text23.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("22")){
                    text22.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("21")){
                    // The same overwrite rule holds for every group, including the 31–37 and 41–48
                    // branches that follow.
                    text21.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("37")){
                    text37.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("36")){
                    text36.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("35")){
                    text35.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("34")){
                    text34.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("33")){
                    text33.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("32")){
                    text32.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("31")){
                    text31.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("48")){
                    text48.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("47")){
                    text47.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("46")){
                    text46.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("45")){
                    text45.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("44")){
                    text44.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("43")){
                    text43.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("42")){
                    text42.setText(dataBeans.get(i).itemValue);
                }else if (dataBeans.get(i).itemName.equals("41")){
                    // If no branch matches, the loop moves on and the position keeps the "0"
                    // written above.
                    text41.setText(dataBeans.get(i).itemValue);
                }
            }

        }
    }
}
