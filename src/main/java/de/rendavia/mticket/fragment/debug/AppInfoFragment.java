/*
 * Debug screen that shows app, backend, device, dependency, license and ticket-security details as
 * rows, and can send the same facts plus more runtime values as plain text through a share
 * chooser. onCreateView inflates the layout, looks up six panel containers and fills each one
 * through its own set* method, all of them reading the active backend from BackendManager. The
 * ticket-security panel is the only one rebuilt later. Reading the device identifier can start the
 * provider's initialisation and register this fragment as listener, and the success callback then
 * redraws that panel. The listener is removed on success and again in onStop.
 */
package de.rendavia.mticket.fragment.debug;

import static de.rendavia.mticket.helper.Helper.getBuildType;
import static de.rendavia.mticket.helper.Helper.getMobileShopAppName;
import static de.rendavia.mticket.helper.Helper.getMobileShopVersionName;
import static de.rendavia.mticket.helper.ManifestMetaDataSourceKt.getMetaData;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.ServiceUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.helper.DeviceId;
import de.rendavia.mticket.helper.ManifestMetaDataKey;
import de.rendavia.mticket.internal.LibraryCheck;
import de.rendavia.mticket.model.ticket.security.TicketSecurityInitialisationListener;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;
import de.rendavia.mticket.model.ticket.security.melridex.MelridexCertificate;
import de.rendavia.mticket.melridex.MelridexAccessor;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiBadgeDouble;
import eos.uptrade.ui_components.EosUiButton;
import eos.uptrade.ui_components.EosUiListItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as click listener for the send button and as the initialisation listener, so the same
 * instance is registered with the provider and later removed from it.
 */
public class AppInfoFragment extends BaseFragment implements View.OnClickListener, TicketSecurityInitialisationListener {

    private static final String TAG = "AppInfoFragment";
    /**
     * Containers found in onCreateView; each is filled once by its set* method, except the
     * secure-ticketing panel, which is cleared and refilled whenever
     * setTicketSecurityProviderInfos runs.
     */
    private LinearLayout mVersionPanel;
    private LinearLayout mCustomerPanel;
    private LinearLayout mDevicePanel;
    private LinearLayout mDependenciesPanel;
    private LinearLayout mLicensesPanel;
    private LinearLayout mSecureTicketingPanel;

    /**
     * Shared by the build-date parsing in setVersionInfos and getInfoString and by the sync-time
     * formatting in getLastManifestSync; a build date that does not match the pattern makes parse
     * throw, and both parsing callers then fall back to the epoch.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the view is returned for the framework to attach.
        View v = inflater.inflate(R.layout.eos_ms_fragment_app_info, container, false);

        // Panel
        mVersionPanel = v.findViewById(R.id.version_panel);
        mCustomerPanel = v.findViewById(R.id.customer_panel);
        mDevicePanel = v.findViewById(R.id.device_panel);
        mDependenciesPanel = v.findViewById(R.id.dependencies_panel);
        mLicensesPanel = v.findViewById(R.id.licenses_panel);
        mSecureTicketingPanel = v.findViewById(R.id.secure_panel);

        // Buttons
        EosUiButton mBtnSend = v.findViewById(R.id.btn_send);
        // The fragment handles the click itself; onClick builds the report at tap time, so it
        // reflects current values.
        mBtnSend.setOnClickListener(this);

        // Read once and handed to every set* method, so all panels describe the same backend
        // object.
        Backend backend = BackendManager.getActiveBackend();
        setVersionInfos(backend);
        setCustomerInfos(backend);
        setDeviceInfos(backend);
        setDependencies();
        setLicenses(backend);
        // Runs last; through getDeviceIdentifier it may start provider initialisation, whose
        // success callback rebuilds only this panel.
        setTicketSecurityProviderInfos(backend);

        return v;
    }

    private void setVersionInfos(Backend backend) {
        Date buildDate;
        try {
            // A parse failure yields Date(0), so the row still appears and shows the epoch date in
            // the default locale.
            buildDate = sdf.parse(getMetaData(requireContext(), ManifestMetaDataKey.BUILD_DATE));
        } catch (ParseException e) {
            buildDate = new Date(0);
            LogCat.e(TAG, "onCreateView Date ParseException" + e.getMessage());
        }
        // MEDIUM date style drops the hour and minute that the manifest value carries.
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

        EosUiListItem listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle);
        // App name, build type and version name joined by spaces, the same first line that
        // getInfoString writes.
        listItem.setHeadlineText(getMobileShopAppName(requireContext()) + " " + getBuildType()  + " " + getMobileShopVersionName(requireContext()));
        listItem.setSubtitleText(getString(R.string.eos_ms_rentero_info_subtitle_library));
        listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_sdcard);
        mVersionPanel.addView(listItem);

        // depends on backend
        listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle);
        listItem.setHeadlineText(backend.getMobileServiceAPIVersion());
        listItem.setSubtitleText(getString(R.string.eos_ms_mobile_service_api_name));
        listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_sdcard);
        mVersionPanel.addView(listItem);
        listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle);
        listItem.setHeadlineText(getMetaData(requireContext(), ManifestMetaDataKey.BRANCH));
        listItem.setSubtitleText(getString(R.string.eos_ms_rentero_info_subtitle_branch));
        listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_sdcard);
        mVersionPanel.addView(listItem);

        listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle);
        listItem.setHeadlineText(getString(R.string.eos_ms_rentero_info_title_revision) + " "
                + getMetaData(requireContext(), ManifestMetaDataKey.REVISION) + " - " + getMetaData(requireContext(), ManifestMetaDataKey.COMMIT_HASH));
        listItem.setSubtitleText(formatter.format(buildDate));
        listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_time);
        mVersionPanel.addView(listItem);

    }

    private void setCustomerInfos(Backend backend) {
        EosUiListItem listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle);
        listItem.setHeadlineText(backend.getDisplayName());
        listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_cart);
        mCustomerPanel.addView(listItem);

        listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle);
        // Client name and the backend's app version share one row, separated by a space.
        listItem.setHeadlineText(backend.getClientName() + " " + backend.getAppVersion(requireContext()));
        listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_cart);
        mCustomerPanel.addView(listItem);
    }

    private void setDeviceInfos(Backend backend) {
        EosUiListItem listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle);
        listItem.setHeadlineText(backend.getOS() + " " + backend.getOSVersion());
        listItem.setSubtitleText(getString(R.string.eos_ms_rentero_info_subtitle_os));
        listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_mobile);
        mDevicePanel.addView(listItem);

        listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconStyle);
        listItem.setHeadlineText(backend.getDevice());
        listItem.setSubtitleText(getString(R.string.eos_ms_rentero_info_subtitle_device));
        listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_mobile);
        mDevicePanel.addView(listItem);
    }

    private void setDependencies() {
        // One badge per LIBRARIES entry: the key is shown and used for the version lookup, while
        // the value is what isEnabled checks.
        for (Map.Entry<String, String> entry : LibraryCheck.LIBRARIES.entrySet()) {
            EosUiBadgeDouble badgeDouble = new EosUiBadgeDouble(requireContext());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each badge spans the panel width and is
            // as tall as its content.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
            // getDimension returns pixels as a float and the cast truncates, for example 16.8
            // becomes 16; both margins are recomputed on each pass with the same result.
            int sideMargin = (int) getResources().getDimension(R.dimen.eos_ms_eos_default_list_item_margin_horizontal);
            int verticalMargin = (int) requireContext().getResources().getDimension(R.dimen.eos_ms_eos_default_list_item_margin_vertical);
            layoutParams.setMargins(sideMargin, 0, sideMargin, verticalMargin);
            badgeDouble.setLayoutParams(layoutParams);
            badgeDouble.setType(EosUiBadgeDouble.Type.DOUBLE_LIGHT);
            badgeDouble.setLeftText(entry.getKey());
            // Enabled libraries show their version followed by one marker character; disabled ones
            // show only a different marker and no version.
            badgeDouble.setRightText(LibraryCheck.isEnabled(entry.getValue())
                    ? LibraryCheck.getVersion(requireContext(), entry.getKey()) + " \u2714" : "\u274c");
            mDependenciesPanel.addView(badgeDouble);
        }
    }

    private void setLicenses(Backend backend) {
        // Sorted before rows are added, giving the same order as the license section of the shared
        // report.
        List<String> licenses = ListUtils.sortList(backend.getLicensesArray());
        for (String license : licenses) {
            EosUiListItem listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemSubtitle);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
            // Negative top, bottom and right margins in pixels pull rows closer together and let
            // each row run past the panel's right edge.
            layoutParams.setMargins(0, -20, -80, -20);
            listItem.setLayoutParams(layoutParams);
            listItem.setHeadlineText(license);
            mLicensesPanel.addView(listItem);
        }
    }

    private void setTicketSecurityProviderInfos(Backend backend) {
        // Clearing first lets the initialisation callback call this method again without
        // duplicating rows.
        mSecureTicketingPanel.removeAllViews();
        final String providerName;
        final String securityLevel;

        // Without a provider both rows read "none"; with one, the provider is looked up again for
        // each value.
        if (backend.hasTicketSecurityProvider()) {
            providerName = backend.getTicketSecurityProvider(requireContext()).getProviderName();
            securityLevel = backend.getTicketSecurityProvider(requireContext()).getSecurityLevel().toString();
        } else {
            providerName = "none";
            securityLevel = "none";
        }

        final EosUiListItem listItemForProvider = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemSubtitle);
        listItemForProvider.setHeadlineText(providerName);
        listItemForProvider.setSubtitleText(getString(R.string.eos_ms_rentero_info_subtitle_provider));
        mSecureTicketingPanel.addView(listItemForProvider);

        EosUiListItem listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemSubtitle);
        listItem.setHeadlineText(securityLevel);
        listItem.setSubtitleText(getString(R.string.eos_ms_rentero_info_subtitle_security_level));
        mSecureTicketingPanel.addView(listItem);

        listItem = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemSubtitle);
        // getDeviceIdentifier can register this fragment and start initialisation as a side
        // effect, showing placeholder text until the success callback rebuilds the panel.
        listItem.setHeadlineText(getDeviceIdentifier());
        listItem.setSubtitleText(getString(R.string.eos_ms_rentero_info_subtitle_device_identifier));
        mSecureTicketingPanel.addView(listItem);

        final EosUiListItem listItemForExpirationDate = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemSubtitle);
        // A missing provider and a provider that returns no expiration date both display the text
        // "null".
        final Date expirationDate = backend.hasTicketSecurityProvider() ?
                backend.getTicketSecurityProvider(requireContext()).getCertificateExpirationDate() : null;
        final String certificateExpirationDate = expirationDate != null ? expirationDate.toString() : "null";
        listItemForExpirationDate.setHeadlineText(certificateExpirationDate);
        listItemForExpirationDate.setSubtitleText(getString(R.string.eos_ms_rentero_info_subtitle_certificate_expiration_date));
        mSecureTicketingPanel.addView(listItemForExpirationDate);

        // instanceof is false for a null provider, so only MELRIDEX-backed providers get the two tap
        // handlers.
        if (backend.getTicketSecurityProvider(requireContext()) instanceof MelridexAccessor) {
            // The risk-matrix dialog is built anew on each tap, so its values are read at that
            // moment.
            listItemForProvider.setOnClickListener(v -> getMelridexRiskMatrixDialog().show());
            // The certificate is fetched at tap time, not when the panel is drawn; a null
            // certificate is handled by getCertificateDialog.
            listItemForExpirationDate.setOnClickListener(v -> getCertificateDialog(((MelridexAccessor) backend
                    .getTicketSecurityProvider(requireContext())).getCertificate()).show());
        }
    }

    private AlertDialog getCertificateDialog(MelridexCertificate certificate) {
        final String message;
        // A null certificate yields a one-line message instead of the field list.
        if (certificate == null) {
            message = "cert == null";
        } else {
            String result = "CHR: " + certificate.getChr();
            result += "\n\nCAR: " + certificate.getCar();
            result += "\n\nValidityBegin: " + certificate.getValidityBegin();
            result += "\n\nValidityEnd: " + certificate.getValidityEnd();
            // "now" comes from the network time utilities rather than the device clock, so
            // remaining validity follows that adjusted time.
            final Date now = MainComponentLocator.getMainComponent(requireContext()).getNetworkTimeUtils().getCurrentDate();
            final long validityMillis = certificate.getValidityDuration(TimeUnit.MILLISECONDS);
            final long remainingMillis = certificate.getRemainingValidity(now, TimeUnit.MILLISECONDS);
            result += "\n\nPeriod of Validity: " + certificate.getValidityDuration(TimeUnit.DAYS) + " days";
            // Integer percentage with multiplication before division: validity 365 days and 73
            // remaining give 100 * 73 / 365 = 20; a validity of zero or less shows 0 instead of
            // dividing by it.
            result += "\n\nRemaining Validity: " + certificate.getRemainingValidity(now, TimeUnit.DAYS) + " days"
                    + " (" + (validityMillis > 0 ? 100 * remainingMillis / validityMillis : 0) + " %)";
            message = result;
        }
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle("MelridexCertificate")
                .setMessage(message)
                .create();
    }

    /**
     * Builds a dialog showing the app information needed for the 'melridex risk matrix'.
     *
     * @see AppInfoFragment#getApplicationSignature
     */
    private AlertDialog getMelridexRiskMatrixDialog() {
        final StringBuilder resultMessage = new StringBuilder();
        final Backend backend = BackendManager.getActiveBackend();
        final String melridexOwnerId = String.valueOf(backend.getMelridexID());
        final String applicationId = requireContext().getApplicationContext().getPackageName();
        String version;
        try {
            // Flags 0 fetch only basic package info; if the package cannot be found, the version
            // reads "unknown".
            PackageInfo info = requireContext().getPackageManager().getPackageInfo(applicationId, 0);
            version = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        // Empty when the signature lookup fails, in which case the SHA-256 header is followed by
        // no hash lines.
        final List<String> signatureHashList = getApplicationSignature(applicationId);

        resultMessage.append("Owner ID (orgId):\n").append(melridexOwnerId);
        resultMessage.append("\n\n").append("Application ID:\n").append(applicationId);
        resultMessage.append("\n\n").append("Version(Code):\n").append(version);
        resultMessage.append("\n\n").append("Signatures (SHA-256):");
        for (String signatureHash : signatureHashList) {
            resultMessage.append("\n").append(signatureHash);
        }

        final String message = resultMessage.toString();
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle("Melridex RiskMatrix")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .setNeutralButton("Copy", (dialog, which) -> {
                    ClipboardManager clipboardManager = (ClipboardManager) requireContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(
                            "Melridex RiskMatrix", message);
                    clipboardManager.setPrimaryClip(clip);
                    dialog.dismiss();
                }).create();
    }

    private List<String> getApplicationSignature(String packageName) {
        List<String> signatureList = new ArrayList<>();
        try {
            final Signature[] rawSignatures;
            // From Android P on, certificates come from signingInfo; older releases read the
            // signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                @SuppressLint("PackageManagerGetSignatures") @SuppressWarnings("deprecation")
                PackageInfo packageInfo = requireContext().getPackageManager().getPackageInfo(
                        packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                final SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers the current APK signers are listed; with one signer the
                // certificate history is used, which after key rotation also includes earlier
                // certificates. Either way, one hash is produced per certificate.
                if (signingInfo.hasMultipleSigners()) {
                    rawSignatures = signingInfo.getApkContentsSigners();
                } else {
                    rawSignatures = signingInfo.getSigningCertificateHistory();
                }
            } else {
                @SuppressLint("PackageManagerGetSignatures") @SuppressWarnings("deprecation")
                PackageInfo packageInfo = requireContext().getPackageManager().getPackageInfo(
                        packageName, PackageManager.GET_SIGNATURES);
                rawSignatures = packageInfo.signatures;
            }
            convertSignaturesToBase64(signatureList, rawSignatures);
        } catch (Exception ex) {
            LogCat.stackTrace(TAG, ex);
        }
        return signatureList;
    }

    private void convertSignaturesToBase64(List<String> signatureList, Signature[] rawSignatures) {
        try {
            // One digest object is reused; digest() resets it after each call, so each signature
            // is hashed on its own.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (Signature signature : rawSignatures) {
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the output with a line break; a 32-byte
                // SHA-256 digest encodes to 44 characters plus that newline.
                signatureList.add(Base64.encodeToString(md.digest(), 0));
            }
        } catch (NoSuchAlgorithmException ex) {
            LogCat.stackTrace(TAG, ex);
        }
    }

    /**
     * Builds the plain-text report that onClick sends. It repeats the version, customer, device
     * and license data from the panels and adds values not shown on screen: flavor, package name,
     * UI library version, backend key, library info, server time offset, cart lifetime, last sync,
     * default payment id, anonymous type and three locale readings. The active backend is read
     * again at send time.
     */
    private String getInfoString() {
        Backend backend = BackendManager.getActiveBackend();
        StringBuilder buf = new StringBuilder();

        buf.append(getMobileShopAppName(requireContext())).append(" ").append(getBuildType()).append(" ").append(getMobileShopVersionName(requireContext())).append("\n");
        buf.append(getString(R.string.eos_ms_rentero_info_subtitle_branch)).append(" ").append(getMetaData(requireContext(), ManifestMetaDataKey.BRANCH)).append("\n");
        buf.append(getString(R.string.eos_ms_rentero_info_subtitle_flavor)).append(" ").append(getMetaData(requireContext(), ManifestMetaDataKey.FLAVOR)).append("\n");
        buf.append(getString(R.string.eos_ms_rentero_info_title_revision)).append(" ").append(getMetaData(requireContext(), ManifestMetaDataKey.REVISION)).append(" - ")
                .append(getMetaData(requireContext(), ManifestMetaDataKey.COMMIT_HASH)).append("\n");

        Date buildDate;
        try {
            // Same epoch fallback as setVersionInfos, so a malformed build date still gives a
            // printable line.
            buildDate = sdf.parse(getMetaData(requireContext(), ManifestMetaDataKey.BUILD_DATE));
        } catch (ParseException e) {
            buildDate = new Date(0);
            LogCat.e(TAG, "onCreateView Date ParseException" + e.getMessage());
        }
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

        buf.append(formatter.format(buildDate)).append("\n");
        buf.append(requireContext().getPackageName()).append("\n");
        buf.append(getString(R.string.eos_ms_rentero_info_title_eosui_version)).append(": ").append(getString(R.string.eos_ui_project_version)).append("\n\n");
        buf.append(backend.getKey()).append("\n");
        buf.append(backend.getClientName()).append("\n");
        buf.append(getString(R.string.eos_ms_mobile_service_api_name)).append(": ").append(backend.getMobileServiceAPIVersion()).append("\n\n");
        buf.append(backend.getOS()).append(" ").append(backend.getOSVersion()).append("\n");
        buf.append(backend.getDevice()).append("\n");
        // Library details here come from LibraryCheck as one text, not from the per-badge loop
        // used on screen.
        buf.append(LibraryCheck.getLibraryInfo(requireContext())).append("\n\n");

        buf.append(getString(R.string.eos_ms_rentero_info_headline_licenses)).append(": \n");

        List<String> licenses = ListUtils.sortList(backend.getLicensesArray());
        for (String license : licenses) {
            buf.append(license).append("\n");
        }

        buf.append("\n\n");
        buf.append(getString(R.string.eos_ms_rentero_info_title_offset)).append(": ").append(getFormattedServerTimeOffset()).append("\n\n");

        buf.append(getString(R.string.eos_ms_rentero_info_title_life_time)).append(": ").append(getCartProductLifeTime()).append("\n");
        buf.append(getString(R.string.eos_ms_rentero_info_title_last_sync)).append(": ").append(getLastManifestSync()).append("\n\n");

        // The default payment id from the quick-checkout repository is appended as returned, with
        // no formatting.
        buf.append(getString(R.string.eos_ms_rentero_info_title_last_payment)).append(": ")
                .append(MainComponentLocator.getMainComponent(requireContext())
                        .getQuickCheckoutPaymentRepository()
                        .getLocalDefaultPaymentId())
                .append("\n");
        buf.append(getString(R.string.eos_ms_rentero_info_title_anonymous_type)).append(": ").append(getAnonymousType()).append("\n\n");
        buf.append(getString(R.string.eos_ms_rentero_info_title_locale_preferences)).append(": ").append(getLocalePreferences()).append("\n");
        buf.append(getString(R.string.eos_ms_rentero_info_title_locale_configuration)).append(": ").append(getLocalesInConfiguration()).append("\n");
        buf.append(getString(R.string.eos_ms_rentero_info_title_locale_default)).append(": ").append(getDefaultLocale());

        return buf.toString();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Subject is the app name followed by the version headline text.
        String subject = getMobileShopAppName(requireContext()) + " " + getString(R.string.eos_ms_rentero_info_headline_version);
        String text = getInfoString();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The message/rfc822 type lets the chooser offer apps that handle email messages; the
        // chooser title reuses the send button text.
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, getString(R.string.eos_ms_btn_send)));
    }

    private String getFormattedServerTimeOffset() {
        long offset = MainComponentLocator.getMainComponent(requireContext())
                .getNetworkTimeUtils()
                .getNetworkTimeOffset();
        // Working on the absolute value keeps every field non-negative; the sign is added back at
        // the end.
        long millis = Math.abs(offset);
        // Each modulo keeps only the part below the next larger unit. Example: -90061000 ms has
        // absolute value 86400000 + 3600000 + 60000 + 1000, giving "01d:01h:01m:01s". Days are not
        // capped, so more than 99 days simply prints more digits.
        String hhmmss = String.format(Locale.GERMANY, "%02dd:%02dh:%02dm:%02ds",
                TimeUnit.MILLISECONDS.toDays(millis),
                TimeUnit.MILLISECONDS.toHours(millis) % TimeUnit.DAYS.toHours(1),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
        // Only positive offsets get "+"; zero and negative offsets get "-", so a zero offset
        // prints "-00d:00h:00m:00s".
        return (offset > 0) ? "+" + hhmmss : "-" + hhmmss;
    }

    @SuppressLint("RestrictedApi")
    private String getLocalePreferences() {
        // The app-wide default locale list, as comma-separated language tags such as
        // "de-DE,en-US".
        return LocaleListCompat.getDefault().toLanguageTags();
    }

    @SuppressLint("RestrictedApi")
    private String getLocalesInConfiguration() {
        // Locales of this fragment's resources configuration, reported separately from the default
        // list above.
        return ConfigurationCompat.getLocales(getResources().getConfiguration()).toLanguageTags();
    }

    private String getDefaultLocale() {
        // Only the first configured locale, as a single language tag.
        return getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    private String getDeviceIdentifier() {
        String result;
        // Three outcomes: no provider gives the hashed device id, an initialised provider gives
        // its own identifier, and an uninitialised one gives a placeholder and starts
        // initialisation.
        if (BackendManager.getActiveBackend().hasTicketSecurityProvider()) {
            TicketSecurityProvider ticketSecurityProvider = BackendManager.getActiveBackend().getTicketSecurityProvider(requireContext());
            if (ticketSecurityProvider.isInitialisationDone()) {
                // Appending "" turns the identifier into a string, printing "null" if it is null.
                result = ticketSecurityProvider.getDeviceIdentifier() + "";
            } else {
                result = "Initialisation not done yet";
                // Registering before startInitialisation means a result the provider reports
                // during that call still reaches this fragment.
                ticketSecurityProvider.addInitialisationListener(this);
                ticketSecurityProvider.startInitialisation(requireContext());
            }
        } else {
            result = DeviceId.getHashedDeviceId(requireContext());
        }
        return result;
    }

    private String getAnonymousType() {
        return ServiceUtils.getAnonymousType(requireContext());
    }

    private String getCartProductLifeTime() {
        // Treats the offset as milliseconds and drops the remainder with integer division: 90500
        // becomes "90 Seconds".
        return (BackendManager.getActiveBackend().getCartProductDeleteOffset() / 1000) + " Seconds";
    }

    private String getLastManifestSync() {
        String result = "-";
        try {
            // Shifts the stored value by the gap between wall-clock time and elapsedRealtime,
            // treating it as a since-boot reading. For example, a stored 5,000,000 with
            // elapsedRealtime at 6,000,000 maps to 1,000 seconds before now.
            long timestamp = ServiceUtils.getLastManifestSyncDate(requireContext()) + System.currentTimeMillis()
                    - SystemClock.elapsedRealtime();
            // A non-positive result leaves the "-" placeholder.
            if (timestamp > 0) {
                Date syncDate = new Date(timestamp);
                result = sdf.format(syncDate);
            }
        } catch (Exception e) {
            // Any failure also keeps "-", and is logged.
            LogCat.e(TAG, "onCreateView Date ParseException" + e.getMessage());
        }
        // Fixed at 20 minutes: 1,200,000 ms gives 0 hours and 20 - 0 = 20 minutes, so the suffix
        // is always " (00h:20m)".
        long millis = Math.abs(20 * 60 * 1000);
        String hhmm = String.format(Locale.GERMANY, "%02dh:%02dm",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));
        return result + " (" + hhmm + ")";
    }

    @Override
    public void onStop() {
        // Mirrors the registration in getDeviceIdentifier, which only happens when a provider
        // exists.
        if (BackendManager.getActiveBackend().hasTicketSecurityProvider()) {
            BackendManager.getActiveBackend().getTicketSecurityProvider(requireContext()).removeInitialisationListener(this);
        }
        super.onStop();
    }

    @Override
    public void onTicketSecurityInitialisationSuccessful() {
        final Backend backend = BackendManager.getActiveBackend();
        // Redraws the panel with values read again, replacing the placeholder; unregistering
        // afterwards stops later notifications from rebuilding it.
        setTicketSecurityProviderInfos(backend);
        backend.getTicketSecurityProvider(requireContext()).removeInitialisationListener(this);
    }

    @Override
    public void onTicketSecurityInitialisationFailed(int errorCode, String errorMessage) {
        // Shows the code and message in an error dialog; the listener stays registered until
        // onStop removes it.
        CustomErrorDialog.build(requireContext(), "TicketSecurityInitialisationFailed:" +
                "\ncode: " + errorCode + "\nmessage: " + errorMessage).show();
    }

}
