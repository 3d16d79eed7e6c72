/*
 * Reads and writes whole text files by path for the local cache, and turns every I/O failure into
 * a log entry plus a stack trace instead of an exception. readText returns a file's content as one
 * string, and writeText replaces a file's content with a given string; neither keeps state between
 * calls.
 */
package com.obdelin.dbconfig.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 本地缓存类.
 */
public class IOHelper {
    
    private static Logger logger = Logger.getLogger("IOHelper");
    
    public  IOHelper(){
    }

    //读取本地文本
    public static String readText(String textName) {
        // Declared outside the try so the finally block can close whatever reader was opened; it
        // stays null if opening fails, for example when the file does not exist.
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File(textName);
            bufferedReader = new BufferedReader(
                    new FileReader(file));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, so lines "a" and "b" read back as "ab"; on
                // failure the text read so far, often "", is returned.
                sb.append(line);
            }
        } catch (Exception e) {
            logger.error("初始化--输入流异常");
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    //写入文本
    public static void writeText(String json, String textName) {
        File file = new File(textName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                logger.error("文件创建异常");
                e.printStackTrace();
                return;
            }
        }
        BufferedWriter bufferedWriter = null;
        try {
             // FileWriter without append truncates, so each call replaces the whole file.
             bufferedWriter = new BufferedWriter(new FileWriter(file));
             bufferedWriter.write(json);
             bufferedWriter.flush();
         } catch (Exception e) {
            logger.error("文件输出流异常");
             e.printStackTrace();
         }finally {
             try {
                if (bufferedWriter != null){
                    bufferedWriter.close();
                }
             } catch (IOException e) {
                 e.printStackTrace();
             }
        }
     }
}
