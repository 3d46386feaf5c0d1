package com.galbevo.zftpro.ui;

import android.os.Bundle;

import com.galbevo.commonbusiness.base.BaseActivity;
import com.galbevo.zftpro.R;

import dagger.hilt.android.AndroidEntryPoint;

/** /app/main: the program's home after login. */
@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
