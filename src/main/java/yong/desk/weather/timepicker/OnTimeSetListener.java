/*
 * Receives the hour and minute that TimePickerDialog reads from its picker when the user confirms.
 */
package yong.desk.weather.timepicker;

public interface OnTimeSetListener {

    void onTimeSet(int hour, int minute);
}
