/*
 * Shows the password recovery layout with its toolbar hidden, and returns to the login screen when
 * the hadpwd view is clicked.
 */
package com.tellerex.sira.lite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tellerex.sira.activities.lite.R;

public class AppRecoverPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recover_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hiding is wrapped in a catch so that a missing action bar does not stop the screen from
        // opening.
        try{getSupportActionBar().hide();}catch (NullPointerException e){}
    }

    public void onClick(View v){
        switch (v.getId()) {
            // Login is started and this screen closes. Other view ids are ignored.
            case R.id.hadpwd :
                Intent intent=new Intent(this, AppLoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
