package com.obtetro.filter.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterPkg;

import java.io.InputStream;
import java.util.List;

/**
 * json parser class, parsing json file for filters.
 */
public class GPFilterParser {
    /**
     * method for parsing json filter package file
     *
     * @param inputStream json config input stream
     * @return IGPFilterPkg filter package, or null if parsing fails
     */
    public static IGPFilterPkg parseFilterPkg(InputStream inputStream) {
        IGPFilterPkg pkg = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON properties are ignored, so extra fields in the file do not make the
            // parse fail and return null.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            pkg = objectMapper.readValue(inputStream, IGPFilterPkg.class);
        } catch (Exception e) {
            // Any read or mapping error is only printed; the caller gets null and must check for
            // it.
            e.printStackTrace();
        }
        return pkg;
    }

    /**
     * method for parsing json config file
     *
     * @param inputStream json config input stream
     * @return List<IGPFilterConfig> filter list, or null if parsing fails
     */
    public static List<IGPFilterConfig> parseFilter(InputStream inputStream) {
        List<IGPFilterConfig> configList = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The anonymous TypeReference keeps the element type, so entries become
            // IGPFilterConfig instead of plain maps.
            configList = objectMapper.readValue(inputStream, new TypeReference<List<IGPFilterConfig>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configList;
    }
}
