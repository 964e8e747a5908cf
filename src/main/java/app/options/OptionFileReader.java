package app.options;

import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import app.util3.MiscUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.options.items.BaseOptionItem;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads the option structure from a raw JSON resource, falling back to a second resource name when
 * the first is missing.
 */
public final class OptionFileReader {

    private String fallbackFileName;
    private String fileName;
    private InfoOptionFragment fragment;
    private FragmentActivity context;

    /**
     * Creates a File reader for specified resource fileName.
     *
     * @param context Calling activity.
     * @param fileName The name of the raw resource file to load.
     * @param fallbackFileName The fallback fileName used when {@code fileName} was not found.
     * @param fragment The Fragment to work on. This is passed down to all handler that are created for the items in the file.
     */
    public OptionFileReader(final FragmentActivity context, final String fileName, final String fallbackFileName, final InfoOptionFragment fragment) {
        this.context = context;
        this.fileName = fileName;
        this.fallbackFileName = fallbackFileName;
        this.fragment = fragment;
    }

    /**
     * Resolves the raw resource id of the file name, trying the fallback file name if needed.
     * @return The id of the resource or the fallback resource or {@literal 0} if none of them could be found.
     */
    private int resolveResourceId() {
        // Resources.ID_NULL is 0, so a returned 0 means neither name resolved.
        final Resources resources = context.getResources();
        int resourceId = MiscUtils.getResourceIdentifier(resources, fileName, "raw");
        if (resourceId == Resources.ID_NULL) {
            Logger.logError(OptionFileReader.class.getSimpleName(), "resource file " + fileName + " not found");

            resourceId = MiscUtils.getResourceIdentifier(resources, fallbackFileName, "raw");
            if (resourceId == Resources.ID_NULL) {
                // Logged when the fallback is also missing; the caller then parses "{}" instead.
                Logger.logError(OptionFileReader.class.getSimpleName(), "fallback resource file " + fallbackFileName + " found");
            } else {
                Logger.logError(OptionFileReader.class.getSimpleName(), "using fallback resource file " + fallbackFileName);
            }
        }
        return resourceId;
    }

    /**
     * Reads the raw resource as one string, with its lines joined without separators.
     * @param resourceId The id of the raw resource.
     * @return The content read so far, empty if nothing could be read.
     */
    private String readResource(final int resourceId) {
        // Built by string concatenation; newlines are dropped, which JSON parsing tolerates since
        // they only act as whitespace.
        String jsonFile = "";
        try {
            final InputStream is = context.getResources().openRawResource(resourceId);
            final InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
            final BufferedReader bReader = new BufferedReader(isReader);
            String line;
            while ((line = bReader.readLine()) != null) {
                jsonFile += line;
            }
            // Streams are closed only on success; when readLine throws, they stay open.
            bReader.close();
            isReader.close();
            is.close();

        } catch (final FileNotFoundException e) {
            // On any read failure, whatever text was gathered so far is returned and may fail
            // later as malformed JSON.
            Logger.logError(OptionFileReader.class.getSimpleName(), "ResourceId " + resourceId + " not found: " + e.getMessage());
        } catch (final IOException e) {
            Logger.logError(OptionFileReader.class.getSimpleName(), "IOException: " + e.getMessage());
        }
        return jsonFile;
    }

    /**
     * Reads the file and tries to create an {@link OptionStructure} Object from the given file.
     * @return The parsed structure, or an empty one if the file could not be parsed.
     */
    public OptionStructure read() {
        final GsonBuilder codecBuilder = new GsonBuilder();
        // Items are deserialized with the context and fragment so every item handler gets the same
        // fragment.
        codecBuilder.registerTypeAdapter(BaseOptionItem.class, new OptionItemDeserializer(context, fragment));
        final Gson gson = codecBuilder.create();
        OptionStructure ret;

        try {
            final int resourceId = resolveResourceId();

            // With no resource, "{}" parses into an empty structure instead of failing.
            String jsonFile = "{}";
            if (resourceId != Resources.ID_NULL) {
                jsonFile = readResource(resourceId);
            }
            ret = gson.e(OptionStructure.class, jsonFile);

            if (ret != null) {
                try {
                    // Only a lookup check; a resource id of 0 lands in the catch and is only
                    // logged.
                    context.getResources().getResourceEntryName(resourceId);
                } catch (final Resources.NotFoundException e) {
                    Logger.logError(OptionFileReader.class.getSimpleName(), "No Resource found machting the resid " + resourceId + ": " + e.getMessage());
                }
                // Null groups are skipped.
                for (final OptionGroup group : ret.getGroups()) {
                    if (group == null) {
                        continue;
                    }
                    // Try to get the translation
                    group.resolve(context.getResources());
                }
            } else {
                ret = new OptionStructure();
            }
        }
        catch (final JsonSyntaxException e) {
            Logger.logError(OptionFileReader.class.getSimpleName(), "JsonSyntaxException while reading file " + fileName + ": " + e.getMessage());
            // Malformed JSON yields an empty structure, so callers never receive null.
            ret = new OptionStructure();
        }
        return ret;
    }
}
