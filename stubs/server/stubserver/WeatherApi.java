package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * The weather API (weather-api.example with weatherType=0, weather.example with weatherType=1):
 * GET /cloundapp/api/v2/getCityWeather.do?city=A,B,... answers one result per requested city, in
 * request order, each echoing the name as currentCity, with today's forecast first. The figures
 * come from stubs/data/weather.json; a city it lacks gets a result with its name alone, and when
 * no requested city is known the status is "0".
 */
public class WeatherApi implements StubServer.Api {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    public boolean handle(HttpExchange exchange, String host, String path, Map<String, String> params)
            throws IOException {
        if (!("weather-api.example".equals(host) || "weather.example".equals(host))
                || !"/cloundapp/api/v2/getCityWeather.do".equals(path)) {
            return false;
        }
        JsonObject data = JsonParser.parseString(StubServer.readData("weather.json")).getAsJsonObject();
        String cities = params.get("city");
        JsonArray results = new JsonArray();
        boolean anyKnown = false;
        if (cities != null && !cities.isEmpty()) {
            for (String city : cities.split(",")) {
                JsonElement known = data.get(city.trim());
                JsonObject result = new JsonObject();
                result.addProperty("currentCity", city);
                if (known != null) {
                    anyKnown = true;
                    JsonObject figures = known.getAsJsonObject();
                    result.add("realTimeTemp", figures.get("realTimeTemp"));
                    result.add("pm25", figures.get("pm25"));
                    result.add("weather_data", forecast(figures.getAsJsonArray("weather_data")));
                }
                results.add(result);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", anyKnown ? "1" : "0");
        answer.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        answer.add("results", results);
        StubServer.sendJson(exchange, new Gson().toJson(answer));
        return true;
    }

    /** The data file's days, from today on, each given its week day. */
    private static JsonArray forecast(JsonArray days) {
        JsonArray forecast = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (JsonElement element : days) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("weekDate", WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
            forecast.add(item);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return forecast;
    }
}
