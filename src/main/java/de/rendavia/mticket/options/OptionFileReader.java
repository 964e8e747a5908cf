/*
 * Loads an option menu description from a raw resource as JSON and turns it into an
 * OptionStructure. getOptionStructure looks up the resource id, trying the main name and then the
 * fallback, reads the text with readFile and parses it. Its Gson builds BaseOptionItem entries
 * through BaseOptionItemDeserializer, and the context and fragment given to the constructor are
 * passed on to it. A missing resource, a read error or malformed JSON ends in an empty
 * OptionStructure rather than an exception.
 */
package de.rendavia.mticket.options;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.helper.ResourceUtils;
import de.rendavia.mticket.options.items.BaseOptionItem;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utility class for reading option files
 */
public class OptionFileReader {

    private static final String TAG = "OptionFileReader";
    private static final String ENCODING = "UTF-8";

    private Context mContext;
    private String mFilename;
    private String mFallbackFilename;
    private InfoOptionFragment mFragment;

    public OptionFileReader(final Context context, final String filename, final String fallbackFilename, InfoOptionFragment fragment) {
        this.mContext = context;
        this.mFilename = filename;
        this.mFallbackFilename = fallbackFilename;
        this.mFragment = fragment;
    }

    /**
     * Returns the whole resource text, or an empty string if opening or reading fails; lines are
     * joined with no separator between them.
     */
    private String readFile(int resId) {
        String content = "";
        try {
            InputStream inputStream = mContext.getResources().openRawResource(resId);
            InputStreamReader inputReader = new InputStreamReader(inputStream, ENCODING);

            BufferedReader bufferedReader = new BufferedReader(inputReader);
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                content += line;
            }

            bufferedReader.close();
            inputReader.close();
            inputStream.close();

        } catch (FileNotFoundException e) {
            LogCat.e(TAG, "ResourceId " + resId + " not found: " + e.getMessage());
        } catch (IOException e) {
            LogCat.e(TAG, "IOException: " + e.getMessage());

        }
        return content;
    }

    /**
     * Returns 0 when neither the main nor the fallback name exists as a raw resource, and
     * getOptionStructure treats 0 as nothing to read.
     */
    private int getResourceId() {
        int resId;

        resId = ResourceUtils.getIdentifier(mContext.getResources(), mFilename, "raw");
        if (resId == 0) {
            LogCat.e(TAG, "resource file " + mFilename + " not found");

            resId = ResourceUtils.getIdentifier(mContext.getResources(), mFallbackFilename, "raw");
            if (resId == 0) {
                LogCat.e(TAG, "fallback resource file " + mFallbackFilename + " not found");
            } else {
                LogCat.e(TAG, "using fallback resource file " + mFallbackFilename);
            }
        }
        return resId;
    }

    /**
     * Used only for the debug log; for resId 0 (no file found) getResourceEntryName throws, so the
     * log shows ResourceNotFound.
     */
    private String getResourceName(int resId) {
        String name;
        try {
            name = mContext.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            LogCat.e(TAG, "No Resource found machting the resid " + resId + ": " + e.getMessage());
            name = "ResourceNotFound";
        }
        return name;
    }

    /**
     * @return the parsed OptionStructure, or an empty one if the file could not be parsed.
     */
    public OptionStructure getOptionStructure() {
        // Registering the deserializer for the base type means every element declared as
        // BaseOptionItem is built by it.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(BaseOptionItem.class, new BaseOptionItemDeserializer(mContext, mFragment))
                .create();

        try {
            String json;
            int resId = getResourceId();

            // An empty JSON object parses to an OptionStructure made by its no-argument
            // constructor, so its groups list is empty.
            if (resId == 0) {
                json = "{}";
            } else {
                json = readFile(resId);
            }

            // Gson returns null for an empty string, which is what readFile yields on a read
            // error; that case goes to the else branch below.
            OptionStructure optionStructure = gson.fromJson(json, OptionStructure.class);

            if (optionStructure != null) {
                LogCat.d(TAG, "Read option structure from \"" + getResourceName(resId) +
                        "\" VU: " + optionStructure.getVU() +
                        " INSTANCE: " + optionStructure.getInstance() +
                        " LANG: " + optionStructure.getLanguage() + " finished");
                // Resolving names here makes getName later return the text from
                // ResourceUtils.resolveStringOrCopy instead of the raw name; null groups are
                // skipped.
                for (OptionGroup g: optionStructure.getOptionGroups()) {
                    if (g != null) {
                        g.resolveName(mContext.getResources());
                    }
                }
                return optionStructure;
            } else {
                return new OptionStructure();
            }
        } catch (JsonSyntaxException e) {
            LogCat.e(TAG, "JsonSyntaxException while reading file " + mFilename + ": " + e.getMessage());
            return new OptionStructure();
        }
    }
}
