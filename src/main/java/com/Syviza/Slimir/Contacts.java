/*
 * Shows a static screen of contact details. An HTML string with black labels and red values is
 * turned into styled text and displayed in the bundled font.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class Contacts extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arshia.ttf");
        TextView contacts = (TextView) findViewById(R.id.contacts_id);
        String contactTxt = "<font color=black>برای اطلاعات بیشتر با شماره تلفن</font><br><font color=red>09000000000</font><br><font color=black>" +
                "و یا از طریق</font><br><font color=red>info@calorie-app.example</font><br><font color=black>با ما تماس حاصل فرمایید</font><br>";
        // Html.fromHtml turns the font tags into colour spans and each br into a line break.
        contacts.setText(Html.fromHtml(contactTxt));
        contacts.setTypeface(font);
    }
}
