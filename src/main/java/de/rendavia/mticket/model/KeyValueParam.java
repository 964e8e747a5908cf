/*
 * Holds one key/value pair with no setters and builds such pairs from the core DTOs. The two
 * emptiness checks treat null and an empty string alike.
 */
package de.rendavia.mticket.model;

import java.util.ArrayList;
import java.util.List;

import de.rendavia.mobileservice.core.model.KeyValueParamDto;

/**
 * A key/value pair, as sent in log message params and shown in summary items.
 */
public class KeyValueParam {

    private String key;
    private String value;

    public KeyValueParam(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns a new list even when dtos is null, so callers can iterate without a null check. It
     * keeps the order of the DTOs and makes one pair for each DTO.
     */
    public static List<KeyValueParam> fromKeyValueParamDto(final List<KeyValueParamDto> dtos) {
        final List<KeyValueParam> params = new ArrayList<>();
        if (dtos != null) {
            for (KeyValueParamDto dto : dtos) {
                params.add(new KeyValueParam(dto.getKey(), dto.getValue()));
            }
        }
        return params;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * A key made only of spaces does not count as empty here.
     */
    public boolean isKeyEmpty() {
        return key == null || key.isEmpty();
    }

    public boolean isValueEmpty() {
        return value == null || value.isEmpty();
    }

    @Override
    public String toString() {
        return "KeyValueParam{key='" + key + "', value='" + value + "'}";
    }
}
