/*
 * Opens a PDF bundled under assets/public/ by copying it to public/files/ in the app cache,
 * widening its permissions and sending an ACTION_VIEW intent for application/pdf.
 */
package com.dorderex.mdcalc.ui.calc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		// The "pdf_name" extra, as set by CalcWebFragment's viewPdf, serves both as the asset path
		// suffix and as the cache file name.
		String pdfName=getStringExtra("pdf_name");

		String pdfPath="public/"+pdfName;
		File f=new File(getCacheDir(),"public/files/");
		if(!f.exists())
			f.mkdirs();
		// The copy and its folders are readable by the viewer, which runs as another app.
		File pdf=new File(f,pdfName);
		try {
			InputStream in=getAssets().open(pdfPath);
			OutputStream out=new FileOutputStream(pdf);
			byte[] buffer=new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the copy.
			while((n=in.read(buffer))>0)
				out.write(buffer,0,n);
			in.close();
			out.close();
		} catch(IOException e) {
			ToastUtils.show(this,e,R.string.error_data_load_error);
			finish();
			return;
		}
		pdf.setReadable(true,false);
		f.setExecutable(true,false);
		f.getParentFile().setExecutable(true,false);
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(pdf),"application/pdf");
		startActivity(intent);
	}
}
