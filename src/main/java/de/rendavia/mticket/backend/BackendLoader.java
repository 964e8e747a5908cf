/*
 * Reads the raw resource parsed_licenses and decrypts it with the key from
 * SymmetricKeyDecryption.getAESKeyForLicensesFile. It then parses the result as UTF-8 JSON into a
 * generic map, so that entries whose value is null or an empty list can be removed. The cleaned
 * map is serialized back to JSON and parsed again into Backends, and getBrineRel() of that object
 * is returned. Nothing is cached, so each call repeats the read and the decryption.
 */
package de.rendavia.mticket.backend;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.backend.structure.Backends;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.crypto.SymmetricKeyDecryption;
import de.rentero.mobile.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * BackendLoader class for parsing the encrypted backend configuration file.
 */
public class BackendLoader {

    private static final String TAG = "BackendLoader";

    public static List<Backend> loadBackends(Context context) {

        int resId = R.raw.parsed_licenses;
        InputStream xmlInputStream = context.getResources().openRawResource(resId);

        byte[] buffer = null;
        try {
            // The value of available() is taken as the full size of the resource, and a single
            // read fills the buffer. If reading throws, the exception is only printed and the
            // method goes on.
            buffer = new byte[xmlInputStream.available()];
            xmlInputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String decryptedXml = null;
        try {
            byte[] decryptedFileBytes = SymmetricKeyDecryption
                    .decrypt(buffer, SymmetricKeyDecryption.getAESKeyForLicensesFile(context));
            decryptedXml = new String(decryptedFileBytes, StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Type stringObjectMap = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, Object> decryptedXmlMap = new Gson().fromJson(decryptedXml, stringObjectMap);

        // drop entries with null values or empty lists before parsing the backends
        Iterator<Map.Entry<String, Object>> iterator = decryptedXmlMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() == null) {
                iterator.remove();
                LogCat.v(TAG, "remove" + entry.getKey());
            } else {
                // Only the exact ArrayList class is checked. Gson builds ArrayList for JSON arrays
                // when the target type is Object, so an entry like "key": [] is dropped here.
                if (entry.getValue().getClass().equals(ArrayList.class) && ((ArrayList) entry
                        .getValue()).size() == 0) {
                    iterator.remove();
                    LogCat.v(TAG, "remove array" + entry.getKey());
                }
            }
        }
        String prettyMap = new GsonBuilder().setPrettyPrinting().create().toJson(decryptedXmlMap);
        Backends backendsResult = new Gson().fromJson(prettyMap, Backends.class);
        return backendsResult.getBrineRel();
    }
}
