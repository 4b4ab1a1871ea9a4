/*
 * Lets a user request a password reset by email. onCreate styles the action bar, wires the submit
 * button and keeps the soft keyboard hidden on entry. On each tap the email field is checked only
 * for non-blank text. If text is present it is passed to a new ForgotPasswordTask; otherwise an
 * inline error is shown and the field takes focus.
 */
package com.galvivel.recyclepoint;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.galvivel.recyclepoint.webservice.ForgotPasswordTask;

public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        //set action bar custom view
        TextView headerTextView = new TextView(this);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.open_sans_regular);
        headerTextView.setTypeface(typeface, Typeface.BOLD);
        headerTextView.setText(getString(R.string.forgot_password));
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimension(R.dimen.heading_text_size));
        headerTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        headerTextView.setGravity(Gravity.LEFT);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(headerTextView);

        getSupportActionBar().setCustomView(linearLayout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorLightGreen)));

        addButtonListener();
        hideKeyboard();
    }

    private void addButtonListener(){
        Button submitButton = (Button)findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText emailIdEditText = (EditText)findViewById(R.id.emailIdEditText);
                String emailId = emailIdEditText.getText().toString();
                // Clearing the earlier error first means a corrected entry does not keep showing
                // the old message.
                emailIdEditText.setError(null);
                if(!isValidField(emailId)){
                    emailIdEditText.setError("Pls enter Email Id");
                    emailIdEditText.requestFocus();
                }else {
                    // Only non-blank text reaches this point; no email format check is made on
                    // this screen.
                    new ForgotPasswordTask(ForgotPasswordActivity.this).execute(emailId);
                }
            }
        });

    }

    /**
     * Blank means empty after trim, so a field of only spaces counts as missing; value must not be
     * null.
     */
    public boolean isValidField(String value){
        if (value.trim().length() > 0){
            return true;
        }else
            return false;
    }

    /**
     * ALWAYS_HIDDEN keeps the keyboard closed when the screen opens, even if a text field takes
     * focus.
     */
    private void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
