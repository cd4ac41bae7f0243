// Stand-in for the OpenWeatherMap helper library (no weather service is reached here). It answers
// from the data file openweathermap-places.csv in stubs/resources: the nearest place to the
// coordinates, or onFailure when the file holds no place.
package com.kwabenaberko.openweathermaplib.implementation;

import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class OpenWeatherMapHelper {
    public interface CurrentWeatherCallback {
        void onSuccess(CurrentWeather currentWeather);

        void onFailure(Throwable throwable);
    }

    public void setApiKey(String apiKey) {
    }

    /** The data file holds metric values. */
    public void setUnits(String units) {
    }

    public void getCurrentWeatherByGeoCoordinates(double latitude, double longitude, CurrentWeatherCallback callback) {
        String[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                OpenWeatherMapHelper.class.getResourceAsStream("/openweathermap-places.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] place = line.split(",");
                double dLat = Double.parseDouble(place[2]) - latitude;
                double dLon = Double.parseDouble(place[3]) - longitude;
                double distance = dLat * dLat + dLon * dLon;
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = place;
                }
            }
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        if (nearest == null) {
            callback.onFailure(new IllegalStateException("no place for " + latitude + "," + longitude));
            return;
        }
        callback.onSuccess(new CurrentWeather(nearest[0], nearest[1], nearest[4],
                Double.parseDouble(nearest[5]), Double.parseDouble(nearest[6])));
    }
}
