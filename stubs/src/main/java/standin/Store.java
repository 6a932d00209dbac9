// Part of the stand-in server: the in-memory state of the stood-in services, kept as named lists
// of JSON objects (filled by the services' own endpoints and by the test endpoints /standin/**).
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Store {

    @Autowired
    private ObjectMapper mapper;

    private final Map<String, List<Map<String, Object>>> lists = new ConcurrentHashMap<>();

    public List<Map<String, Object>> list(String name) {
        return lists.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /**
     * Adds the item (a bean or a map) as a JSON object and returns that object.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> add(String name, Object item) {
        Map<String, Object> map = mapper.convertValue(item, Map.class);
        list(name).add(map);
        return map;
    }

    /**
     * Entries whose values equal the given ones (key, value, key, value, ...), compared as text,
     * so 5 and 5L match and a null value matches a missing key.
     */
    public List<Map<String, Object>> find(String name, Object... keyValues) {
        return list(name).stream().filter(m -> {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!String.valueOf(m.get(keyValues[i])).equals(String.valueOf(keyValues[i + 1]))) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
    }

    /**
     * The last entry added that matches, or null.
     */
    public Map<String, Object> last(String name, Object... keyValues) {
        List<Map<String, Object>> found = find(name, keyValues);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public <T> T as(Object value, Class<T> type) {
        return mapper.convertValue(value, type);
    }

    public <T> List<T> asList(List<?> values, Class<T> type) {
        return values.stream().map(v -> as(v, type)).collect(Collectors.toList());
    }

    public String json(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A JSON answer {code, message}; callers add their result.
     */
    public static Map<String, Object> answer(Object code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }
}
