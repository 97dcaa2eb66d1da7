/*
 * Appends timestamped messages to per-type, per-day log files under the working directory. The
 * root folder is read from user.dir once, when the class loads. Each fLogToFile call builds the
 * path log/fileType/fileType plus date plus .log, creates any missing folders, and appends a time
 * line followed by the message.
 */
package com.bririren.epbqrpay.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 記錄訊息檔
 */
public class CLog {

    private static final String logFolderPath;

    static {
        System.out.println("user dir:" + System.getProperty("user.dir"));
        // Captured once, so changing user.dir later does not move the logs.
        logFolderPath = System.getProperty("user.dir");
    }

    public static final String FILE_JKO = "jko";
    public static final String FILE_JIALIAN = "jialian";
    public static final String FILE_EASIPOS = "easipos";
    public static final String FILE_TWTAISHIN = "twtaishin";
    public static final String FILE_CATHYBANK = "cathyBank";
    public static final String FILE_ICP = "icp";
    public static final String FILE_UOBECR = "uobecr";
    public static final String FILE_TSCB = "Tscb";
    public static final String FILE_TWTLINX = "twtlinx";
    private static final String FOLDER_LOG = "log";
    // Thread-safe, since payments log from several threads at once.
    private static final FastDateFormat DATETIMEFORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
    private static final FastDateFormat DATEFORMAT = FastDateFormat.getInstance("yyyyMMdd");

    /**
     * 格式化日誌訊息,加入時間並寫入日誌
     *
     * @param messageInput (String):傳入訊息
     */
    public static void fLogToFile(String fileType, String messageInput) {

        try {
            Date dCur = new Date();
            // A new file starts each day because the name embeds the date. For example, fileType
            // jko gives jko followed by the eight-digit yyyyMMdd stamp and .log.
            String sFileName = fileType + DATEFORMAT.format(dCur) + ".log";
            File logFolder = new File(logFolderPath + System.getProperty("file.separator") + FOLDER_LOG);
            if (!logFolder.exists()) {
                logFolder.mkdir();
            }
            File logFileFolder = new File(logFolderPath + System.getProperty("file.separator") + FOLDER_LOG
                    + System.getProperty("file.separator") + fileType);
            if (!logFileFolder.exists()) {
                logFileFolder.mkdir();
            }
            String logPath = logFolderPath + System.getProperty("file.separator") + FOLDER_LOG
                    + System.getProperty("file.separator") + fileType + System.getProperty("file.separator");
            String sLog_File = logPath + sFileName;

            File logFilePath = new File(logPath);
            // mkdirs also creates any missing parent if the two single-level mkdir calls above did
            // not succeed.
            if (!logFilePath.exists()) {
                logFilePath.mkdirs();
            }

            // FileWriter in append mode keeps the day's earlier entries, and the second true makes
            // println flush at once.
            PrintWriter logFile = new PrintWriter(new FileWriter(sLog_File, true),true);
            logFile.println(DATETIMEFORMAT.format(dCur));
            logFile.println(messageInput);
            logFile.close();
        } catch (Exception ex) {
            System.out.println("CLog.fLogToFile(): " + ex.toString());
        }
    }

    public static void main(String[] args) {
    }
}
