/*
 * Builds an information screen from manifest metadata, the active backend's config, package
 * signing data and plugin availability, filling six LinearLayout sections in onCreateView. The
 * status section depends on Melridex secure ticketing: when the accessor is not yet registered,
 * the fragment adds itself as a listener and starts initialisation. onDone then rebuilds the
 * section and removes the listener, onEvent shows the failure, and onStop removes the listener.
 * The copy button's onClick gathers similar data, plus clock, sync, user and locale details, into
 * a plain-text email sent through a chooser. Tapping the ID row opens showAppInfoDialog, which
 * lists ids and SHA-256 signing certificate hashes.
 */
package app.appinfo;

import app.core.ManifestReader;
import app.core.RequestHeaders;

import app.alert.DialogBuilder;

import app.backend.BackendConfig;

import app.callbacks.Listener;

import app.dialog.CustomErrorDialog;

import app.internal.FavoriteEntity;

import app.locale.LocaleListWrapper;

import app.manifest.dialog.BaseFragment2;

import app.melridex.MelridexAccessor;

import app.prefs.SharedPrefs;

import app.util3.DeviceIdHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.R;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.CaseInsensitiveComparator;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.helper.ManifestMetaDataKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import eos.uptrade.ui_components.EosUiBadgeDouble;
import eos.uptrade.ui_components.EosUiButton;
import eos.uptrade.ui_components.EosUiListItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fragment showing app, backend, platform, plugin, license and ticket security information.
 */
public class AppInfoFragment extends BaseFragment2 implements View.OnClickListener, Listener {

    public static final int NO_FLAGS = 0;

    /**
     * Format of the manifest build date and of the last manifest sync
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
    private LinearLayout appSection;
    private LinearLayout backendSection;
    private LinearLayout platformSection;
    /**
     * Bound in onCreateView and cleared by fillStatusSection before each fill, so a refill from
     * onDone replaces the rows instead of appending a second set.
     */
    private LinearLayout statusSection;
    /**
     * Receives one row per backend license, not signature data.
     */
    private LinearLayout signatureSection;
    /**
     * Holds one badge per plugin entry; it is bound from the section_favorites layout id.
     */
    private LinearLayout badgeSection;

    /**
     * Shows owner id, application id, version code and signing certificate hashes in a dialog.
     */
    public static void showAppInfoDialog(AppInfoFragment fragment) {
        // The active backend must exist here; the org id shown is its Melridex id rendered as text.
        final BackendConfig backendConfig = BackendRegistry.requireActiveBackend();
        // The message is built as labelled blocks separated by blank lines, then a header followed
        // by one hash per line.
        final StringBuilder messageBuilder = new StringBuilder();

        final String orgId = String.valueOf(backendConfig.getMelridexId());
        final String appId = fragment.requireContext().getApplicationContext().getPackageName();
        String version = "unknown";
        try {
            // Flags 0 is enough here because only versionCode is read; a missing package leaves
            // the text "unknown".
            PackageInfo packageInfo = fragment.requireContext().getPackageManager().getPackageInfo(appId, 0);
            version = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
            // version stays "unknown"
        }

        messageBuilder.append("Owner ID (orgId):\n")
                .append(orgId)
                .append("\n\n")
                .append("Application ID:\n")
                .append(appId)
                .append("\n\n")
                .append("Version(Code):\n")
                .append(version);

        // The header is appended even when no hash is collected, so a failed lookup shows just
        // this line.
        messageBuilder.append("\n\nSignatures (SHA-256):");

        final ArrayList<String> signatureHashes = new ArrayList<>();
        try {
            // Any exception from this lookup or from reading signingInfo is logged, and the list
            // keeps whatever was added before the failure.
            PackageInfo packageInfo = fragment.requireContext().getPackageManager().getPackageInfo(appId, PackageManager.GET_SIGNING_CERTIFICATES);

            SigningInfo signingInfo = packageInfo.signingInfo;
            // With several signers the current APK signers are hashed; with one signer the
            // certificate history is hashed instead, which can hold more than one entry after key
            // rotation.
            if (signingInfo.hasMultipleSigners()) {
                collectSignatureHashes(signatureHashes, signingInfo.getApkContentsSigners());
            } else {
                collectSignatureHashes(signatureHashes, signingInfo.getSigningCertificateHistory());
            }
        } catch (Exception e) {
            Logger.logException("AppInfoFragment", e);
        }

        // Each Base64 string already ends with the newline that Base64.DEFAULT appends, so
        // consecutive hashes end up separated by an empty line.
        for (String hash : signatureHashes) {
            messageBuilder.append("\n").append(hash);
        }

        final String text = messageBuilder.toString();
        final DialogBuilder dialogBuilder = new DialogBuilder(fragment.requireContext());
        dialogBuilder.setTitle("Melridex RiskMatrix");
        dialogBuilder.setMessage(text);
        dialogBuilder.setPositiveButton("OK", new AvailablePaymentListAdapter(0));
        // The negative button gets exactly the text the dialog shows, so whatever it does with it
        // matches the visible message.
        dialogBuilder.setNegativeButton("Copy", new ErrorResponses(fragment, text));

        dialogBuilder.create().show();
    }

    /**
     * digest() resets the MessageDigest, so each signature is hashed on its own rather than
     * chained. A 32-byte SHA-256 digest becomes 44 Base64 characters plus a trailing newline. If
     * the algorithm is missing, the error is logged and nothing is added.
     */
    private static void collectSignatureHashes(final ArrayList<String> signatureHashes, final Signature[] signatures) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            // A null array throws here; that is not caught in this method, but showAppInfoDialog's
            // catch-all catches it.
            for (Signature signature : signatures) {
                messageDigest.update(signature.toByteArray());
                final String hashBase64 = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                signatureHashes.add(hashBase64);
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.logException("AppInfoFragment", e);
        }
    }

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the view is returned to the fragment framework, which
        // attaches it itself.
        final View v = inflater.inflate(R.layout.fragment_info_tab_app_information, container, false);

        // bind UI elements
        appSection = v.findViewById(R.id.abi_section_build_info_item);
        backendSection = v.findViewById(R.id.backend_section);
        platformSection = v.findViewById(R.id.platform_section);
        badgeSection = v.findViewById(R.id.section_favorites);
        signatureSection = v.findViewById(R.id.signature_section);
        statusSection = v.findViewById(R.id.status_section);
        ((EosUiButton) v.findViewById(R.id.abi_btf_copy)).setOnClickListener(this);

        // One config instance feeds every section built below and is then passed to
        // fillStatusSection.
        final BackendConfig backendConfig = BackendRegistry.requireActiveBackend();

        Date buildDate;
        try {
            // The metadata string must match the "yyyy-MM-dd hh:mm" pattern of dateFormat; only
            // the date part reaches the screen, through the MEDIUM formatter below.
            buildDate = dateFormat.parse(ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.BUILD_DATE));
        } catch (ParseException e) {
            // Falling back to epoch 0 keeps the row renderable; it then shows the epoch date in
            // the default time zone.
            buildDate = new Date(0);
            Logger.logMessage("AppInfoFragment", "onCreateView Date ParseException" + e.getMessage());
        }
        // A date-only MEDIUM format in the default locale, so the parsed hour and minute are
        // dropped.
        final DateFormat buildDateString = DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault());

        // app structure
        final EosUiListItem versionName = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIcon_Style);
        versionName.setHeadlineText(requireContext().getResources().getString(R.string.app_name) + " release " + ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.VERSION));
        versionName.setSubtitleText(getString(R.string.version));
        versionName.getLeftIconView().setIconDrawableRes(R.drawable.ic_info_primary);
        appSection.addView(versionName);

        final EosUiListItem apiConfigVersion = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIcon_Style);
        apiConfigVersion.setHeadlineText(backendConfig.getMobileServiceApiVersion());
        apiConfigVersion.setSubtitleText(getString(R.string.api_version));
        apiConfigVersion.getLeftIconView().setIconDrawableRes(R.drawable.ic_info_primary);
        appSection.addView(apiConfigVersion);

        final EosUiListItem branch = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIcon_Style);
        branch.setHeadlineText(ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.BRANCH));
        branch.setSubtitleText(getString(R.string.git_branch));
        branch.getLeftIconView().setIconDrawableRes(R.drawable.ic_info_primary);
        appSection.addView(branch);

        final EosUiListItem commitBuildDate = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIcon_Style);
        // The headline reads as the commit label, revision, a dash and the commit hash; the
        // subtitle carries the build date.
        commitBuildDate.setHeadlineText(getString(R.string.git_commit) + " " + ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.REVISION) + " - " + ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.COMMIT_HASH));
        commitBuildDate.setSubtitleText(buildDateString.format(buildDate));
        commitBuildDate.getLeftIconView().setIconDrawableRes(R.drawable.ic_app_update);
        appSection.addView(commitBuildDate);

        final EosUiListItem clientName = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIcon_Style);
        clientName.setHeadlineText(backendConfig.getDisplayName());
        clientName.getLeftIconView().setIconDrawableRes(R.drawable.ic_app_shortcut_primary);
        backendSection.addView(clientName);

        final EosUiListItem backendVersionName = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIcon_Style);
        // This reuses the same VERSION metadata as the app row, prefixed with the backend's client
        // name.
        backendVersionName.setHeadlineText(backendConfig.getClientName() + " " + ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.VERSION));
        backendVersionName.getLeftIconView().setIconDrawableRes(R.drawable.ic_app_shortcut_primary);
        backendSection.addView(backendVersionName);

        final EosUiListItem platform = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIcon_Style);
        platform.setHeadlineText("Android " + BackendConfig.getOsVersion());
        platform.setSubtitleText(getString(R.string.android_version));
        platform.getLeftIconView().setIconDrawableRes(R.drawable.ic_android_primary);
        platformSection.addView(platform);

        final EosUiListItem platformVersion = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIcon_Style);
        platformVersion.setHeadlineText(BackendConfig.getDeviceDescription());
        platformVersion.setSubtitleText(getString(R.string.device));
        platformVersion.getLeftIconView().setIconDrawableRes(R.drawable.ic_android_primary);
        platformSection.addView(platformVersion);

        // Each entry maps a plugin label to a class name. Badges follow the map's iteration order,
        // which for a LinkedHashMap is insertion order.
        LinkedHashMap<String,String> favorites = (LinkedHashMap<String, String>) FavoriteEntity.PLUGINS;
        for (Map.Entry<String, String> entry : favorites.entrySet()) {
            EosUiBadgeDouble eosUiTextBadge = new EosUiBadgeDouble(requireContext());
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Left and right margins are equal; the bottom margin comes from a separate dimension.
            int margin = (int) getResources().getDimension(R.dimen.marginLeftExtra);
            lp.setMargins(margin, 0, margin, (int) requireContext().getResources().getDimension(R.dimen.paddingRightExtra));
            eosUiTextBadge.setLayoutParams(lp);
            eosUiTextBadge.setType(EosUiBadgeDouble.Type.DOUBLE_LIGHT);
            eosUiTextBadge.setLeftText(entry.getKey());
            // The cross mark stays unless the class loads, and only then is plugin info fetched.
            String rightText = "❌";
            try {
                // Class.forName also initialises the class, so errors from static initialisers or
                // native library loading are caught together with a missing class.
                Class.forName(entry.getValue());
                rightText = FavoriteEntity.getInfo(requireContext(), entry.getKey()) + " ✔";
            } catch (ClassNotFoundException | UnsatisfiedLinkError | NoClassDefFoundError e) {
                // plugin class is missing, keep the cross mark
            }
            eosUiTextBadge.setRightText(rightText);
            badgeSection.addView(eosUiTextBadge);
        }

        // add sorted licenses as list elements
        final List<String> licenses = new ArrayList<>(backendConfig.getLicenses());
        Collections.sort(licenses, new CaseInsensitiveComparator());

        for (String licence : licenses) {
            final EosUiListItem signedPackageName = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemOneLine_Style);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels; the negative values pull each license row tighter against its
            // neighbours.
            lp.setMargins(0, -20, -80, -20);
            signedPackageName.setLayoutParams(lp);
            signedPackageName.setHeadlineText(licence);
            signatureSection.addView(signedPackageName);
        }

        // Status rows are built last; fillStatusSection may start Melridex registration, which
        // later calls back into onDone.
        fillStatusSection(backendConfig);

        return v;
    }


    /**
     * Builds four rows: application id, security level, device or SCE id, and certificate expiry.
     * It is called from onCreateView and again from onDone, so it must start from an empty
     * section.
     */
    private void fillStatusSection(BackendConfig backendConfig) {

        statusSection.removeAllViews();

        String sceApplicationID;
        String sceSecurityLevel;
        // Without secure ticketing, both the id and level rows show the literal text "none".
        if (backendConfig.hasSecureTicketingMelridex()) {
            // Only called when Melridex secure ticketing is active, where getMelridexConfig is
            // expected to return a value.
            sceApplicationID = backendConfig.getMelridexConfig(requireContext()).getName();
            sceSecurityLevel = backendConfig.getMelridexConfig(requireContext()).getSecurityLevel().toString();
        } else {
            sceApplicationID = "none";
            sceSecurityLevel = "none";
        }

       final EosUiListItem scaId = new EosUiListItem(requireContext(),
                null, R.attr.eosUiListItemOneLine_Style);
        scaId.setHeadlineText(sceApplicationID);
        scaId.setSubtitleText(getString(R.string.eos_info_tilte_sca_scaId));
        statusSection.addView(scaId);

        final EosUiListItem scaLevel = new EosUiListItem(requireContext(),
                null, R.attr.eosUiListItemOneLine_Style);
        scaLevel.setHeadlineText(sceSecurityLevel);
        scaLevel.setSubtitleText(getString(R.string.eos_info_tilte_sca_level));
        statusSection.addView(scaLevel);

        final EosUiListItem scaSceDeviceId = new EosUiListItem(requireContext(),
                null, R.attr.eosUiListItemOneLine_Style);
        String sceID;
        // This reads the active backend again instead of using the parameter, so the row reflects
        // the registry at call time.
        if (BackendRegistry.requireActiveBackend().hasSecureTicketingMelridex()) {
            //noinspection ConstantConditions
            MelridexAccessor sce = BackendRegistry.requireActiveBackend().getMelridexConfig(requireContext());
            // If the accessor is registered, its SCE id is shown. Otherwise the listener is added
            // before initOrRegister, so a callback fired during that call still reaches onDone or
            // onEvent. The placeholder text stays until onDone rebuilds the rows.
            if (sce.isRegistered2()) {
                sceID = String.valueOf(sce.getSceId());
            } else {
                sce.addListener(this);
                sce.initOrRegister(requireContext());
                sceID = "Initialisation not done yet";
            }
        } else {
            // Without Melridex the row falls back to the hashed device id.
            sceID = DeviceIdHelper.getHashedDeviceId(requireContext());
        }
        scaSceDeviceId.setHeadlineText(sceID);
        scaSceDeviceId.setSubtitleText(getString(R.string.eos_info_tilte_sca_deviceId));
        statusSection.addView(scaSceDeviceId);

        final EosUiListItem scaDate = new EosUiListItem(requireContext(),
                null, R.attr.eosUiListItemOneLine_Style);

        String certDate;
        // The expiry uses Date.toString; an absent date and a backend without secure ticketing
        // both show the text "null".
        if (backendConfig.hasSecureTicketingMelridex()) {
            Date d = backendConfig.getMelridexConfig(requireContext()).getCertificateExpiration();
            if (d != null) {
                certDate = d.toString();
            } else {
                certDate = "null";
            }
        } else {
            certDate = "null";
        }

        scaDate.setHeadlineText(certDate);
        scaDate.setSubtitleText(getString(R.string.eos_info_tilte_sca_expiration));
        statusSection.addView(scaDate);

        // Click handlers are attached only when a Melridex config exists; without one the rows stay
        // inert.
        if (backendConfig.getMelridexConfig(requireContext()) != null) {
            // set default UI listener
            scaId.setOnClickListener(v -> showAppInfoDialog(this));

            // The config is fetched again at click time, so the dialog shows the accessor's
            // current toString output.
            scaDate.setOnClickListener(v -> {
                MelridexAccessor sce = backendConfig.getMelridexConfig(requireContext());
                String certInfo = sce.toString();
                DialogBuilder builder = new DialogBuilder(requireContext());
                builder.setTitle(getString(R.string.eos_info_tilte_sca_expiration));
                builder.setMessage(certInfo);
                builder.setPositiveButton(getString(R.string.f_SureButton), new AvailablePaymentListAdapter(0));
                builder.create().show();
            });
        }
    }

    @Override
    public final void onEvent(final int code, @NonNull final String message) {
        // Called by the Melridex accessor when initialisation or registration fails.
        String msg = "TicketSecurityInitialisationFailed:\n" + "code: " + code + "\n" + "message: " + message;
        // The listener is not removed here; it stays registered until onDone or onStop.
        CustomErrorDialog.createMessageDialog(requireContext(), msg).show();
    }

    @Override
    public final void onDone() {
        // The whole status section is rebuilt so the device-id row is recomputed, and only then is
        // the listener removed.
        final BackendConfig backendConfig = BackendRegistry.requireActiveBackend();
        fillStatusSection(backendConfig);

        final MelridexAccessor melridexAccessor = BackendRegistry.requireActiveBackend().getMelridexConfig(requireContext());
        melridexAccessor.removeListener(this);
    }

    @Override
    public final boolean requiresAuth() {
        // The info screen is reachable without a logged-in user.
        return false;
    }

    @Override
    public final void onStop() {
        // The listener is removed only when secure ticketing is active, which is the only case in
        // which fillStatusSection can add it.
        if (BackendRegistry.requireActiveBackend().hasSecureTicketingMelridex()) {
            BackendRegistry.requireActiveBackend().getMelridexConfig(requireContext()).removeListener(this);
        }
        super.onStop();
    }

    @Override
    public final void onClick(final View v) {
        // The subject combines the app name with the debug-information title; the body is
        // assembled below as plain text.
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, requireContext().getResources().getString(R.string.app_name) + " " + getString(R.string.debug_information_title));

        Date buildDate;
        //noinspection ConstantConditions
        final BackendConfig backendConfig = BackendRegistry.requireActiveBackend();

        try {
            // Same parse and epoch-0 fallback as in onCreateView, so the email and the screen
            // agree on the build date.
            buildDate = dateFormat.parse(ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.BUILD_DATE));
        } catch (ParseException e) {
            buildDate = new Date(0);
            Logger.logMessage("AppInfoFragment", "onCreateView Date ParseException" + e.getMessage());
        }

        StringBuilder emailContents = new StringBuilder();
        // The email body is grouped into blocks separated by blank lines: build info, backend
        // identity and API version, then OS and device.
        emailContents.append(requireContext().getResources().getString(R.string.app_name))
                .append(" release ").append(ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.VERSION)).append("\n")
                .append(getString(R.string.git_branch))
                .append(" ").append(ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.BRANCH)).append("\n")
                .append(getString(R.string.git_profile))
                .append(" ").append(ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.FLAVOR)).append("\n")
                .append(getString(R.string.git_commit))
                .append(" ").append(ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.REVISION)).append(" - ")
                .append(ManifestReader.getMetaData(requireContext(), ManifestMetaDataKey.COMMIT_HASH)).append("\n")
                .append(DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault()).format(buildDate)).append("\n")
                .append(requireContext().getPackageName()).append("\n")
                .append(getString(R.string.build_fingerprint))
                .append(": ").append(getString(R.string.build_fingerprint_value))
                .append("\n\n")
                .append(backendConfig.getIdentifier()).append("\n")
                .append(backendConfig.getClientName()).append("\n")
                .append(getString(R.string.api_version)).append(": ").append(backendConfig.getMobileServiceApiVersion())
                .append("\n\n")
                .append("Android ").append(BackendConfig.getOsVersion()).append("\n")
                .append(BackendConfig.getDeviceDescription()).append("\n");

        Context context = requireContext();

        StringBuilder plugins = new StringBuilder();

        // Same availability check as the badges. Here a missing class yields only a cross, and a
        // found class yields a check mark followed by the plugin info.
        for (Map.Entry<String, String> entry : ((LinkedHashMap<String, String>) FavoriteEntity.PLUGINS).entrySet()) {
            plugins.append("\n").append(entry.getKey()).append(" ");
            try {
                Class.forName(entry.getValue());
            } catch (ClassNotFoundException | UnsatisfiedLinkError | NoClassDefFoundError e) {
                plugins.append("❌");
                continue;
            }
            plugins.append("✔ ").append(FavoriteEntity.getInfo(context, entry.getKey()));

        }
        emailContents.append(plugins.toString()).append("\n\n");

        emailContents.append(getString(R.string.backend_licenses)).append(": \n");
        // add sorted licenses as lines

        final List<String> licenses = new ArrayList<>(backendConfig.getLicenses());
        Collections.sort(licenses, new CaseInsensitiveComparator());

        for (String license : licenses) {
            emailContents.append(license).append("\n");
        }

        // The clock label is followed by the signed offset formatted below.
        emailContents.append("\n\n").append(getString(R.string.force_clock_info)).append(": ");

        // signed clock offset as days, hours, minutes and seconds
        final long timeOffset = RequestHeaders.getInstance(requireContext()).getTimeProvider().getOffsetMillis();
        final long absTimeOffset = Math.abs(timeOffset);
        final String timeOffsetText = String.format(Locale.GERMANY, "%02dd:%02dh:%02dm:%02ds",
                TimeUnit.MILLISECONDS.toDays(absTimeOffset),
                TimeUnit.MILLISECONDS.toHours(absTimeOffset) % TimeUnit.DAYS.toHours(1L),
                TimeUnit.MILLISECONDS.toMinutes(absTimeOffset) % TimeUnit.HOURS.toMinutes(1L),
                TimeUnit.MILLISECONDS.toSeconds(absTimeOffset) % TimeUnit.MINUTES.toSeconds(1L));

        // Only a strictly positive offset gets "+"; zero and negative offsets both get "-", so
        // zero prints as "-00d:00h:00m:00s".
        emailContents.append(timeOffset > 0L ? "+".concat(timeOffsetText) : "-".concat(timeOffsetText)).append("\n\n")
                .append(getString(R.string.timestamp_difference)).append(": ")
                .append(BackendRegistry.requireActiveBackend().getTimestampDifference() / 1000L + " Seconds").append("\n")
                .append(getString(R.string.last_config_sync)).append(": ");

        String date = "-";
        try {
            // Adds the wall-clock minus uptime difference to the stored value; a missing value
            // (-1), or a stored uptime above the current one after a reboot, shows no date.
            long lastSync = SharedPrefs.getLong(requireContext(), MobileShopPrefKey.LAST_MANIFEST_SYNC, -1L);
            long configSync = lastSync + System.currentTimeMillis() - SystemClock.elapsedRealtime();
            // Example: a stored value of 5000 with an uptime of 65000 gives a wall-clock time
            // 60000 ms before now, formatted with dateFormat.
            if (lastSync >= 0 && lastSync <= SystemClock.elapsedRealtime()) {
                date = dateFormat.format(new Date(configSync));
            }
        } catch (Exception e) {
            Logger.logMessage("AppInfoFragment", "onCreateView Date ParseException" + e.getMessage());
        }

        // The input is always 1200000 ms: toHours gives 0 and toMinutes gives 20, so the suffix is
        // always "00h:20m".
        String timeCET = String.format(Locale.GERMANY, "%02dh:%02dm",
                TimeUnit.MILLISECONDS.toHours(Math.abs(20 * 60 * 1000L)),
                TimeUnit.MILLISECONDS.toMinutes(Math.abs(20 * 60 * 1000L)) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Math.abs(20 * 60 * 1000L)))
        );

        date = date + " (" + timeCET + ")";
        // The device-id line prints the ANONYMOUS_TYPE preference, falling back to "none" when it
        // is unset.
        emailContents.append(date).append("\n\n").append(getString(R.string.userID))
                .append(": ").append(RequestHeaders.getInstance(requireContext()).getUser().getId()).append("\n")
                .append(getString(R.string.device_id)).append(": ")
                .append(SharedPrefs.getString(requireContext(), MobileShopPrefKey.ANONYMOUS_TYPE, "none")).append("\n\n")
                .append(getString(R.string.locale_system)).append(": ");

        // The system locales come from LocaleList.getDefault, while the application and backend
        // entries use this resource configuration; the backend line shows only its first locale.
        LocaleListWrapper systemLocaleCollection = LocaleListWrapper.wrap(LocaleList.getDefault());
        CharSequence systemLocale = systemLocaleCollection.toLanguageTags();
        LocaleListWrapper applicationLocaleCollection = LocaleListWrapper.wrap(getResources().getConfiguration().getLocales());
        emailContents.append(systemLocale).append("\n")
                .append(getString(R.string.locale_application)).append(": ").append(applicationLocaleCollection.toLanguageTags()).append("\n")
                .append(getString(R.string.locale_backend)).append(": ").append(getResources().getConfiguration().getLocales().get(0).toLanguageTag());

        emailIntent.putExtra(Intent.EXTRA_TEXT, emailContents.toString());
        // The message/rfc822 type marks the content as mail, and the chooser lets the user pick
        // the sending app.
        emailIntent.setType("message/rfc822");

        startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_email)));
    }
}
