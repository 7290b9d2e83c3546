/*
 * Downloads a file from a URL into a directory on a background thread. It then either unpacks it
 * there as a zip or opens the package installer for it as an apk, reporting progress in a
 * horizontal dialog. setContext must be called before execute, because it creates and shows the
 * dialog and stores the Activity that the install step starts from. The states field switches the
 * dialog title between the download and unzip phases. Both phases compute percentages from the
 * content length read during the download.
 */
package com.bralenix.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import framework.util.Constanse;
import framework.util.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadFileAsyncTask  extends AsyncTask<String, Integer, String> implements Constanse {

    private Activity context;
    /**
     * Content length reported by the server, or -1 when it sends none; unZip also divides by it.
     */
    private int fileLength;
    /**
     * Written by downloadFile and read afterwards by unZip and installApkFile, so those run only
     * after a download.
     */
    private File outputFile;
    private ProgressDialog mProgressDialog;
    /**
     * Set to "unzip" by unZip; onProgressUpdate picks the dialog title from it.
     */
    private String states = "download";

    /**
     * 부모 Context를 확인하고 다운로드 상태를 보여줄 프로세스 다이얼로그를 셋팅한다.
     * @param context
     */
    public void setContext(Activity context) {
        this.context = context;
        mProgressDialog = new ProgressDialog(this.context);
        mProgressDialog.setTitle("다운로드");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if(context == null) return;

        // Dismissal is posted to the UI thread because this is called from doInBackground's error
        // path.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * 1. file download, 2 : unzip file, 3. install file
     *
     * @param params
     *            0 : file url 1 : file directory, 2 : file
     *            name 3 : file type[zip, apk]
     * @return
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            downloadFile(params);

            // A params[3] other than "zip" or "apk" leaves the file downloaded with no further
            // step.
            if ("zip".equals(params[3])) {
                unZip(params);
            } else if ("apk".equals(params[3])) {
                installApkFile();
            }

            mProgressDialog.dismiss();
        } catch (Exception e) {
            this.dismissProgressDialog();
            log.e("file", "Update error! " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        if ("download".equals(states)) {
            mProgressDialog.setTitle("다운로드");
        } else if ("unzip".equals(states)) {
            mProgressDialog.setTitle("압축해제");
        }
        mProgressDialog.setProgress(progress[0]);
    }

    /**
     * 웹 서버로 부터 정보를 다운로드 한다
     * @param params
     * @throws Exception
     */
    private void downloadFile(String... params) throws Exception {

        URL url = new URL(params[0]);
        // This connection serves only to read the content length; the bytes come from a second
        // stream opened by url.openStream below.
        URLConnection conection = url.openConnection();
        conection.connect();
        fileLength = conection.getContentLength();

        String fileDir = params[1];
        File path = new File(fileDir);
        if (path.exists()) {
            path.delete();
        }
        path.mkdirs();

        String fileName = params[2];
        outputFile = new File(path, fileName);
        outputFile.createNewFile();

        log.e("log", "outputFile: " + outputFile.getPath());

        InputStream input = new BufferedInputStream(url.openStream());
        OutputStream output = new FileOutputStream(outputFile);

        byte data[] = new byte[1024];
        long total = 0;
        int count;
        while ((count = input.read(data)) != -1) {
            total += count;
            if (fileLength > 0) { // a server may send no length
                // With fileLength 2048 and 1024-byte reads, progress goes 50 then 100; an unknown
                // length publishes nothing.
                publishProgress((int) (total * 100 / fileLength));
            }
            output.write(data, 0, count);
        }

        output.flush();
        output.close();
        input.close();
    }

    /**
     * 다운로드한 APK 파일의 설치 화면을 띄운다.
     */
    private void installApkFile() {
        // From API 24 a file URI cannot be handed to another app, so the apk is shared through the
        // FileProvider authority with a read grant; older versions pass the file URI directly with
        // NEW_TASK.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.bralenix.home.provider", outputFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void UnInstallApplication(String packageName) {
        // The string is parsed as-is, so the caller must pass a full URI, such as the package
        // scheme followed by the name, for ACTION_DELETE to find the app.
        Uri packageURI = Uri.parse(packageName.toString());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    public void unZip(String... params) {

        try {
            states = "unzip";
            FileInputStream fis = new FileInputStream(outputFile);
            CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
            ZipEntry entry;
            int count = 0;
            int len = 1024;
            long total = 0;

            byte[] buffer = new byte[len];

            while ((entry = zis.getNextEntry()) != null) {
                log.e("file", "entry.getName(): " + entry.getName());

                // 대상 디렉토리 밖으로 나가는 항목은 건너뛴다.
                if (entry.getName().contains("..")) {
                    continue;
                }

                // Entries are written relative to params[1], the same directory the archive was
                // downloaded into.
                File out = new File(params[1], entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created because a file entry may arrive before, or without,
                // its directory entry.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                BufferedOutputStream bufferOS = new BufferedOutputStream(fos, len);
                while ((count = zis.read(buffer, 0, len)) != -1) {
                    bufferOS.write(buffer, 0, count);
                    total += count;
                    // total runs across all entries and counts extracted bytes, divided by the
                    // downloaded archive's length.
                    publishProgress((int) (total * 100 / fileLength));
                }

                bufferOS.flush();
                // Closing the buffered stream also closes the FileOutputStream beneath it.
                bufferOS.close();
            }

            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
