package com.veldatra.model;

import java.util.List;

/**
 * The type Data weather.
 */
public final class DataWeather {


    /**
     * Field names match the keys of the OpenWeatherMap current-weather response requested by
     * API.QUERY. Unset numbers read as 0 and unset objects as null.
     */
    private String base;
    private Clouds clouds;
    /**
     * Status code echoed in the response body; 200 on success.
     */
    private int cod;
    private Coord coord;
    /**
     * Time of the reading in Unix seconds (UTC). Multiply by 1000 for millisecond APIs such as
     * java.util.Date: 1500000000 becomes 1500000000000.
     */
    private long dt;
    /**
     * City identifier assigned by the service.
     */
    private long id;
    private Main main;
    private String name;
    private Sys sys;
    /**
     * Distance in metres.
     */
    private float visibility;
    /**
     * One or more condition entries, with the primary one first. Stays null until setWeather runs.
     */
    private List<Weather> weather;
    private Wind wind;


    /**
     * Gets base name.
     *
     * @return the base
     */
    public final String getBase() {
        return base;
    }


    /**
     * Gets clouds.
     *
     * @return the clouds
     */
    public final Clouds getClouds() {
        return clouds;
    }

    /**
     * Sets clouds.
     *
     * @param clouds the clouds
     */
    public final void setClouds(Clouds clouds) {
        this.clouds = clouds;
    }

    /**
     * Gets cod response.
     *
     * @return the cod
     */
    public final int getCod() {
        return cod;
    }


    /**
     * Sets cod.
     *
     * @param cod the cod
     */
    public final void setCod(int cod) {
        this.cod = cod;
    }

    /**
     * Gets coord.
     *
     * @return the coord
     */
    public final Coord getCoord() {
        return coord;
    }

    /**
     * Sets coord.
     *
     * @param coord the coord
     */
    public final void setCoord(Coord coord) {
        this.coord = coord;
    }

    /**
     * Gets dt.
     *
     * @return the dt
     */
    public final long getDt() {
        return dt;
    }

    /**
     * Sets dt.
     *
     * @param dt the dt
     */
    public final void setDt(long dt) {
        this.dt = dt;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public final long getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public final void setId(long id) {
        this.id = id;
    }

    /**
     * Gets main.
     *
     * @return the main
     */
    public final Main getMain() {
        return main;
    }

    /**
     * Sets main.
     *
     * @param main the main
     */
    public final void setMain(Main main) {
        this.main = main;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Gets sys.
     *
     * @return the sys
     */
    public final Sys getSys() {
        return sys;
    }

    /**
     * Sets sys.
     *
     * @param sys the sys
     */
    public final void setSys(Sys sys) {
        this.sys = sys;
    }

    /**
     * Gets visibility.
     *
     * @return the visibility
     */
    public final float getVisibility() {
        return visibility;
    }

    /**
     * Sets visibility.
     *
     * @param visibility the visibility
     */
    public final void setVisibility(float visibility) {
        this.visibility = visibility;
    }

    /**
     * Gets weather.
     *
     * @return the weather
     */
    public final List<Weather> getWeather() {
        // Returns the stored list itself rather than a copy, so edits by the caller change this
        // object.
        return weather;
    }

    /**
     * Sets weather.
     *
     * @param weather the weather
     */
    public final void setWeather(List<DataWeather.Weather> weather) {
        this.weather = weather;
    }

    /**
     * Gets wind.
     *
     * @return the wind
     */
    public final Wind getWind() {
        return wind;
    }

    /**
     * Sets wind.
     *
     * @param wind the wind
     */
    public final void setWind(Wind wind) {
        this.wind = wind;
    }


    public final void setBase(String base) {
        this.base = base;
    }


    /**
     * The type Clouds.
     */
    public final class Clouds {
        /**
         * Cloud cover in percent, 0 to 100. Like the other nested types, Clouds is a non-static
         * inner class, so creating one needs a DataWeather instance, e.g. data.new Clouds().
         */
        private float all;


        /**
         * Gets all.
         *
         * @return the all
         */
        public final float getAll() {
            return all;
        }

        /**
         * Sets all.
         *
         * @param all the all
         */
        public final void setAll(float all) {
            this.all = all;
        }


    }


    /**
     * The type Coord.
     */
    public final class Coord {
        /**
         * Degrees, in the same lat/lon order that API.QUERY sends.
         */
        private double lat;
        private double lon;

        /**
         * Gets lat.
         *
         * @return the lat
         */
        public final double getLat() {
            return lat;
        }


        public final void setLat(double lat) {
            this.lat = lat;
        }

        /**
         * Gets lon.
         *
         * @return the lon
         */
        public final double getLon() {
            return lon;
        }

        public final void setLon(double lon) {
            this.lon = lon;
        }

    }


    /**
     * The type Main.
     */
    public final class Main {
        /**
         * API.QUERY passes no units parameter, so the service reports temperatures in Kelvin:
         * 293.15 means 20 °C. Pressure is in hPa and humidity in percent.
         */
        private float humidity;
        private float pressure;
        private float temp;
        private float temp_max;
        private float temp_min;

        /**
         * Gets humidity.
         *
         * @return the humidity
         */
        public final float getHumidity() {
            return humidity;
        }

        /**
         * Sets humidity.
         *
         * @param humidity the humidity
         */
        public final void setHumidity(float humidity) {
            this.humidity = humidity;
        }

        /**
         * Gets pressure.
         *
         * @return the pressure
         */
        public final float getPressure() {
            return pressure;
        }

        /**
         * Sets pressure.
         *
         * @param pressure the pressure
         */
        public final void setPressure(float pressure) {
            this.pressure = pressure;
        }

        /**
         * Gets temperature.
         *
         * @return the temp
         */
        public final float getTemp() {
            return temp;
        }

        /**
         * Sets temperature.
         *
         * @param temp the temp
         */
        public final void setTemp(float temp) {
            this.temp = temp;
        }

        /**
         * Gets temp max.
         *
         * @return the temp max
         */
        public final float getTemp_max() {
            return temp_max;
        }

        /**
         * Sets temp max.
         *
         * @param temp_max the temp max
         */
        public final void setTemp_max(float temp_max) {
            this.temp_max = temp_max;
        }

        /**
         * Gets min temp.
         *
         * @return the temp min
         */
        public final float getTemp_min() {
            return temp_min;
        }

        /**
         * Sets min temp.
         *
         * @param temp_min the temp min
         */
        public final void setTemp_min(float temp_min) {
            this.temp_min = temp_min;
        }


    }


    /**
     * The type Sys.
     */
    public final class Sys {
        /**
         * Two-letter country code.
         */
        private String country;
        private int id;
        private float message;
        /**
         * Sunrise and sunset are Unix seconds in UTC, like dt. Sunset minus sunrise gives the day
         * length in seconds, e.g. 43200 for 12 hours.
         */
        private long sunrise;
        private long sunset;
        private int type;

        /**
         * Gets country.
         *
         * @return the country
         */
        public final String getCountry() {
            return country;
        }

        /**
         * Sets country.
         *
         * @param country the country
         */

        public final void setCountry(String country) {
            this.country = country;
        }

        /**
         * Gets id.
         *
         * @return the id
         */
        public final int getId() {
            return id;
        }

        /**
         * Sets id.
         *
         * @param id the id
         */
        public final void setId(int id) {
            this.id = id;
        }

        /**
         * Gets message.
         *
         * @return the message
         */
        public final float getMessage() {
            return message;
        }

        /**
         * Sets message.
         *
         * @param message the message
         */
        public final void setMessage(float message) {
            this.message = message;
        }

        /**
         * Gets sunrise.
         *
         * @return the sunrise
         */
        public final long getSunrise() {
            return sunrise;
        }

        /**
         * Sets sunrise.
         *
         * @param sunrise the sunrise
         */
        public final void setSunrise(long sunrise) {
            this.sunrise = sunrise;
        }

        /**
         * Gets sunset.
         *
         * @return the sunset
         */
        public final long getSunset() {
            return sunset;
        }

        /**
         * Sets sunset.
         *
         * @param sunset the sunset
         */
        public final void setSunset(long sunset) {
            this.sunset = sunset;
        }

        /**
         * Gets type.
         *
         * @return the type
         */
        public final int getType() {
            return type;
        }

        /**
         * Sets type.
         *
         * @param type the type
         */
        public final void setType(int type) {
            this.type = type;
        }
    }


    /**
     * The type Weather.
     */
    public final class Weather {
        private String description;
        private String icon;
        /**
         * The service's numeric condition code. main holds a short group name and description a
         * longer phrase for the same condition.
         */
        private int id;
        private String main;

        /**
         * Gets description.
         *
         * @return the description
         */
        public final String getDescription() {
            return description;
        }

        /**
         * Sets description.
         *
         * @param description the description
         */
        public final void setDescription(String description) {
            this.description = description;
        }

        /**
         * Gets icon.
         *
         * @return the icon
         */
        public final String getIcon() {
            return icon;
        }

        /**
         * Sets icon.
         *
         * @param icon the icon
         */
        public final void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Gets id.
         *
         * @return the id
         */
        public final int getId() {
            return id;
        }

        /**
         * Sets id.
         *
         * @param id the id
         */
        public final void setId(int id) {
            this.id = id;
        }

        /**
         * Gets main.
         *
         * @return the main
         */
        public final String getMain() {
            return main;
        }

        /**
         * Sets main.
         *
         * @param main the main
         */
        public final void setMain(String main) {
            this.main = main;
        }


    }


    /**
     * The type Wind.
     */
    public final class Wind {
        /**
         * Direction the wind blows from, in degrees clockwise from north, 0 to 360.
         */
        private float deg;
        /**
         * Metres per second under the default units. Multiply by 3.6 for km/h, e.g. 5 m/s is 18
         * km/h.
         */
        private float speed;

        /**
         * Gets deg.
         *
         * @return the deg
         */
        public final float getDeg() {
            return deg;
        }

        /**
         * Sets deg.
         *
         * @param deg the deg
         */
        public final void setDeg(float deg) {
            this.deg = deg;
        }

        /**
         * Gets speed.
         *
         * @return the speed
         */
        public final float getSpeed() {
            return speed;
        }

        /**
         * Sets speed.
         *
         * @param speed the speed
         */
        public final void setSpeed(float speed) {
            this.speed = speed;
        }


    }
}
