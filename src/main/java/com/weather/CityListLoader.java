/*
 * Reads the bundled asset of city names into a list, one entry per line, decoding it as GBK. If a
 * read fails, the lines gathered so far are still returned, and the finally block closes both the
 * stream and the reader, only logging any close failure.
 */
package com.weather;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class CityListLoader
{
    public static ArrayList loadCities(Context context)
    {
        ArrayList arrayList = new ArrayList();
        InputStream is = null;
        BufferedReader reader = null;
        try
        {
            is = context.getAssets().open("weather_city.txt");
            reader = new BufferedReader(new InputStreamReader(is, "GBK"));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                arrayList.add(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed before its reader, and closing the reader closes the stream
            // again. Each close goes through closeQuietly, so neither failure stops the other.
            closeQuietly(is);
            closeQuietly(reader);
        }
        return arrayList;
    }

    /**
     * A null argument is skipped, so when the asset fails to open and both fields are still null,
     * the finally block does not throw.
     */
    private static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
            try
            {
                closeable.close();
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
    }
}
