// Stand-in for the OpenWeatherMap helper library: the current weather of one place.
package com.kwabenaberko.openweathermaplib.models.currentweather;

import java.util.Collections;
import java.util.List;

/**
 * Keeps only name, country, icon, temperature and wind speed; the library's model also carries
 * pressure, humidity, coordinates and more.
 */
public class CurrentWeather {
    public static class Weather {
        private final String icon;

        Weather(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class Sys {
        private final String country;

        Sys(String country) {
            this.country = country;
        }

        public String getCountry() {
            return country;
        }
    }

    public static class Main {
        private final double temp;

        Main(double temp) {
            this.temp = temp;
        }

        public double getTemp() {
            return temp;
        }
    }

    public static class Wind {
        private final double speed;

        Wind(double speed) {
            this.speed = speed;
        }

        public double getSpeed() {
            return speed;
        }
    }

    private final String name;
    private final Sys sys;
    private final List<Weather> weather;
    private final Main main;
    private final Wind wind;

    public CurrentWeather(String name, String country, String icon, double temperature, double windSpeed) {
        this.name = name;
        this.sys = new Sys(country);
        // Always exactly one entry and unmodifiable, unlike the library's list parsed from the
        // response.
        this.weather = Collections.singletonList(new Weather(icon));
        this.main = new Main(temperature);
        this.wind = new Wind(windSpeed);
    }

    public String getName() {
        return name;
    }

    public Sys getSys() {
        return sys;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }
}
