package com.dorderex.mdcalc.ui.calc;

import android.os.Bundle;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.base.BaseActivity;

import java.io.File;

public class PDFActivity extends BaseActivity {

	@Override
	protected void configureActionBar()
	{
		getSupportActionBar();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);
		String pdfName=getStringExtra("pdf_name");

		String pdfPath="public/"+pdfName;
		// mkdirs also creates any missing parent directories under the cache dir.
		File f=new File(getCacheDir(),"public/files/");
		if(!f.exists())
			f.mkdirs();

	}
}
