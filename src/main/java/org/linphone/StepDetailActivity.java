/*
 * Binds one StatusStep to a form. onCreate copies the step's dial and voicemail fields into text
 * fields and check boxes, and saveStep writes them back as "yes"/"no" strings plus a cleaned list
 * of numbers. The step and the list it belongs to come from static fields of StepsActivity and
 * StatusManager, which must be set before this activity starts. onBackPressed and saveStep both
 * clear StepsActivity.newStepAdded, so the next opening starts with the flag cleared.
 */
package org.linphone;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import welsanor.com.root.R;

import java.util.ArrayList;

import unnamed.StatusStep;

/**
 * Edits one step of a status: StepsActivity.currentStep, a copy of StepsActivity.clickedStep or a
 * new step already added to StatusManager.currentSteps (StepsActivity.newStepAdded). Save puts the
 * step into the list and marks the status changed (StatusManager.stepsEnabled false); Cancel
 * leaves the list as it was, taking a new step out again.
 */
public class StepDetailActivity extends Activity {

    public StatusStep step;
    public EditText ringTimeField, otherNumbersField, greetingField;
    public CheckBox deskAndSoftBox, mobileBox, callScreeningBox, voicemailBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        step = StepsActivity.currentStep;
        // Without a step there is nothing to edit, so the activity closes before inflating its
        // layout.
        if (step == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_step_detail);
        ringTimeField = (EditText) findViewById(R.id.ringTime);
        otherNumbersField = (EditText) findViewById(R.id.otherNumbers);
        greetingField = (EditText) findViewById(R.id.greeting);
        deskAndSoftBox = (CheckBox) findViewById(R.id.deskAndSoft);
        mobileBox = (CheckBox) findViewById(R.id.mobile);
        callScreeningBox = (CheckBox) findViewById(R.id.callScreening);
        voicemailBox = (CheckBox) findViewById(R.id.voicemail);

        ringTimeField.setText(step.dial.ringTime);
        // Numbers are shown joined by commas, the same form saveStep splits back into a list.
        otherNumbersField.setText(TextUtils.join(", ", step.dial.otherNumbers));
        greetingField.setText(step.voicemail.greeting);
        // Any value other than "yes" (in any case), including "", leaves the box unchecked.
        deskAndSoftBox.setChecked(step.dial.deskAndSoft.equalsIgnoreCase("yes"));
        mobileBox.setChecked(step.dial.mobile.equalsIgnoreCase("yes"));
        callScreeningBox.setChecked(step.dial.callScreening.equalsIgnoreCase("yes"));
        voicemailBox.setChecked(step.voicemail.enabled.equalsIgnoreCase("yes"));

        findViewById(R.id.saveStep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStep();
            }
        });
        findViewById(R.id.cancelStep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (StepsActivity.newStepAdded && StatusManager.currentSteps != null) {
            // A new step was added to the list before editing, so leaving without saving takes it
            // out again; an edited copy is simply dropped.
            StatusManager.currentSteps.remove(step);
        }
        StepsActivity.newStepAdded = false;
        super.onBackPressed();
    }

    public void saveStep() {
        step.dial.ringTime = ringTimeField.getText().toString().trim();
        step.dial.deskAndSoft = deskAndSoftBox.isChecked() ? "yes" : "no";
        step.dial.mobile = mobileBox.isChecked() ? "yes" : "no";
        step.dial.callScreening = callScreeningBox.isChecked() ? "yes" : "no";
        // A fresh list replaces the old one and empty pieces are skipped, so "123, ,456," gives
        // ["123", "456"].
        step.dial.otherNumbers = new ArrayList<String>();
        for (String number : otherNumbersField.getText().toString().split(",")) {
            if (number.trim().length() > 0) {
                step.dial.otherNumbers.add(number.trim());
            }
        }
        step.voicemail.enabled = voicemailBox.isChecked() ? "yes" : "no";
        step.voicemail.greeting = greetingField.getText().toString().trim();

        // An existing step was edited as a copy, which replaces clickedStep at its index. When
        // step is clickedStep itself it was edited in place and needs no swap. If clickedStep is
        // no longer in the list, the copy is not stored.
        if (!StepsActivity.newStepAdded && StatusManager.currentSteps != null && step != StepsActivity.clickedStep) {
            int index = StatusManager.currentSteps.indexOf(StepsActivity.clickedStep);
            if (index >= 0) {
                StatusManager.currentSteps.set(index, step);
            }
        }
        StepsActivity.newStepAdded = false;
        StatusManager.stepsEnabled = false;
        StatusManagerNew.isEditMode = false;
        finish();
    }
}
