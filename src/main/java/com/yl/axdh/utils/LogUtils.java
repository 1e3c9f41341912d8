/*
 * Static logging helpers. LogForClass writes to Logcat at one of four levels, tagged with the
 * class's simple name. writeMainLog and LogForText append lines to files under the
 * external-storage "newishow" folder, which createFileAll creates. Both file writers skip null or
 * empty text and do nothing when storage is not mounted; I/O errors are printed and swallowed.
 * createFileAll should run before either writer, because the writers create only the file and not
 * its folder.
 */
package com.yl.axdh.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: LogUtils
 * @Description: 日志记录
 */
public class LogUtils {

    /**
     * 存放日志文件的名字
     */
    public static final String FILE_NAME = "alllog.txt";
    /**
     * Root path of external storage, read once when the class is loaded.
     */
    public static final String BASE_SD_CODE = Environment.getExternalStorageDirectory().getPath();

    /**
     * 存放日志文件地址
     */
    public final static String FILE_LOG = Environment.getExternalStorageDirectory() + "/newishow/log/";

    /**
     * 用户保存重要的记录信息
     */
    public static final String BASE_MAIN_LOG = Environment.getExternalStorageDirectory() + "/newishow/mianlog/";

    /**
     * 程序保存到本地的地址
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/newishow/";

    /**
     * 错误信息
     */
    public static final int ERROR = 0x00;

    /**
     * These type codes pick the Logcat level. Any other value makes LogForClass print nothing,
     * while LogForText still writes the line with that number.
     */
    public static final int DEBUG = 0x01;

    public static final int INFO = 0x02;

    public static final int WARN = 0x03;

    /**
     * @Method: createFileAll
     * @Description: 创建项目中所需要的文件
     */
    public static void createFileAll() {
        // mkdirs also creates missing parents. Each success message is logged whenever a folder
        // was absent, whatever mkdirs returned.
        try {
            File basefile = new File(BASE_PATH);
            if (!basefile.exists()) {
                basefile.mkdirs();
                LogForClass(LogUtils.class, "创建项目根目录成功", LogUtils.INFO);
            }
            File file = new File(FILE_LOG);
            if (!file.exists()) {
                file.mkdirs();
                LogForClass(LogUtils.class, "创建日志记录文件目录成功", LogUtils.INFO);
            }
            File main_file = new File(BASE_MAIN_LOG);
            if (!main_file.exists()) {
                main_file.mkdirs();
                LogForClass(LogUtils.class, "创建重要日志记录文件目录成功", LogUtils.INFO);
            }
        } catch (Exception e) {
            LogForClass(LogUtils.class, "创建目录失败", LogUtils.ERROR);
            e.printStackTrace();
        }
    }

    /**
     * @Method: LogForClass
     * @Description: 输出调试信息
     * @return: void
     */
    public static void LogForClass(Class<?> cla, String info, int type) {
        try {
            // Empty or null text is dropped before any level is checked.
            if (info == null || "".equals(info)) {
                return;
            }
            switch (type) {
                case ERROR:
                    Log.e(cla.getSimpleName(), info);
                    break;
                case DEBUG:
                    Log.d(cla.getSimpleName(), info);
                    break;
                case INFO:
                    Log.i(cla.getSimpleName(), info);
                    break;
                case WARN:
                    Log.w(cla.getSimpleName(), info);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Method: writeMainLog
     * @Description: 写入重要日志到记录文件中
     * @return: void
     */
    @SuppressLint("SimpleDateFormat")
    public static void writeMainLog(String log) {
        if (log == null || "".equals(log)) {
            return;
        }
        Log.e("writeLog", "写入日志到文件下:" + log);
        // When storage is unmounted, only the Logcat line above is produced and nothing reaches a
        // file.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                // One file per clock hour, named from local time as yyyyMMddHH plus .txt, so all
                // writes within the same hour append to one file.
                SimpleDateFormat sdk = new SimpleDateFormat("yyyyMMddHH");
                String strName = sdk.format(new Date());
                // BASE_MAIN_LOG already ends in "/", so the extra separator doubles it; File
                // collapses repeated separators.
                String allName = BASE_MAIN_LOG + "/" + strName + ".txt";
                File file = new File(allName);
                if (!file.exists()) {
                    // createNewFile throws if the folder is missing; that exception is caught
                    // below and the entry is lost.
                    file.createNewFile();
                }
                // Append mode keeps earlier entries, and the platform default charset is used
                // here.
                OutputStreamWriter osw = new OutputStreamWriter(
                        new FileOutputStream(file, true));
                BufferedWriter bw = new BufferedWriter(osw);
                try {
                    bw.write(log);
                    bw.newLine();
                    bw.flush();
                } finally {
                    // Closing in finally releases the file even when write or flush fails.
                    bw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Method: LogForText
     * @Description: 写入调试信息
     * @return: void
     */
    public static void LogForText(Class<?> cla, String info, int type) {
        if (info == null || "".equals(info)) {
            return;
        }
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                // Every entry goes to a single growing file, not split by time.
                String allName = FILE_LOG + FILE_NAME;
                File file = new File(allName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                OutputStreamWriter osw = new OutputStreamWriter(
                        new FileOutputStream(file, true), "gb2312");
                BufferedWriter bw = new BufferedWriter(osw);
                // For class Foo, info "x" and type 2, the entry is Foo, arrows, x, arrows, 2, then
                // \r\n. newLine then adds a second line break, so a blank line follows each entry.
                String ss = cla.getSimpleName() + "------------------>"
                        + info + "----------------------->" + type + "\r\n";
                try {
                    bw.write(ss);
                    bw.newLine();
                    bw.flush();
                } finally {
                    bw.close();
                }
                // The Logcat echo happens only after a successful file write; with unmounted
                // storage or an I/O error, nothing is logged at all.
                LogForClass(cla, info, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (type) {
            case ERROR:
                break;
            case DEBUG:

                break;
            default:
                break;
        }
    }

}
