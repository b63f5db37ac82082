/*
 * Static helpers that split clock strings into hour or minute numbers, format millisecond times,
 * reformat dashed dates, and pick one of ten digit drawables through digitToResource for a
 * temperature's tens or units digit.
 */
package com.weather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import secure.explorer.web.browser.R;

/**
 * Helpers for time and date strings, and for the digit images used to show temperatures.
 */
public final class TimeFormat {

    /**
     * Digits 0 to 9 map to their own drawable; any other value, including a negative, falls back
     * to the zero drawable.
     */
    public static int digitToResource(final int digit) {
        int resId = R.drawable.digit_0;
        switch (digit) {
            case 0:
                resId = R.drawable.digit_0;
                break;
            case 1:
                resId = R.drawable.digit_1;
                break;
            case 2:
                resId = R.drawable.digit_2;
                break;
            case 3:
                resId = R.drawable.digit_3;
                break;
            case 4:
                resId = R.drawable.digit_4;
                break;
            case 5:
                resId = R.drawable.digit_5;
                break;
            case 6:
                resId = R.drawable.digit_6;
                break;
            case 7:
                resId = R.drawable.digit_7;
                break;
            case 8:
                resId = R.drawable.digit_8;
                break;
            case 9:
                resId = R.drawable.digit_9;
                break;
            default:
                break;
        }
        return resId;
    }
    
    /**
     * Returns the hour (order 0) or the minute (any other order) of a "HH:mm" string.
     */
    public static int parseField(final String time, final int order) {
      
    	// Without a colon the array has one element, so asking for the minute throws
    	// ArrayIndexOutOfBoundsException; a non-numeric part throws NumberFormatException.
    	String temp[]=time.split(":");
    	if(order==0){
    		return Integer.parseInt(temp[0]);
    	}else {
    		return Integer.parseInt(temp[1]);
		}
    }
    
    public static String formatTime(long ms){
    	// A new formatter per call renders the epoch milliseconds as a 24-hour clock in the
    	// default time zone; DateFormat.format accepts the boxed long as a Number.
    	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");    
    	return formatter.format(ms);
    }
    
    public static String toShortDate(final String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String formatedDate = "";
        try {
            // A string that does not parse as year-month-day lands in the catch, so the method
            // returns an empty string instead of throwing.
            Date updatedDate = formatter.parse(time);
            formatter.applyPattern("MM/dd");
            formatedDate = formatter.format(updatedDate);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return formatedDate;
    }
    
    public static String toShortDateUs(final String time){
        String formatedDate = "";
        try {
        	Date updatedDate = null;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                updatedDate = formatter.parse(time);
                formatter.applyPattern("MM/dd/yyyy");
                
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed, updatedDate is still null and format throws; the outer catch
            // swallows that, so the result is an empty string.
            formatedDate = formatter.format(updatedDate);
        } catch (Exception e) {

        }
      return formatedDate;
    }
    
    // Image of the tens digit of a temperature (sign removed)
    public static int parseHourCode(final String code){
    	int resId = 0;
        // The minus sign is dropped first, so "-12" becomes "12" and its first character gives
        // digit_1; with three characters the middle one is used, and a single character leaves
        // resId at 0, giving digit_0.
        String hourCode=code.replace("-", "");
        if(hourCode.length()==2){
        	String t1=hourCode.substring(0, 1);
        	resId = Integer.parseInt(t1);
        }
        if(hourCode.length()==3){
        	String t1=hourCode.substring(1,2);
        	resId = Integer.parseInt(t1);
        }
        return digitToResource(resId);
    }
    
    // Image of the units digit of a temperature (sign removed)
    public static int parseCode(final String code) {
    	int resId = 0;
        String temperatureCode=code.replace("-", "");
        // Order matters: when the two-character branch shortens the string to one character, the
        // length-3 test cannot match it and the length-1 test has already run. Example: "-23"
        // becomes "23", then "3", giving digit_3.
        if(temperatureCode.length()==1){
        	resId = Integer.parseInt(temperatureCode);
        }
        if(temperatureCode.length()==2){
        	temperatureCode=temperatureCode.substring(1);
        	resId = Integer.parseInt(temperatureCode);
        }
        if(temperatureCode.length()==3){
        	temperatureCode=temperatureCode.substring(2);
        	resId = Integer.parseInt(temperatureCode);
        }
        return digitToResource(resId);
    }
    
}
