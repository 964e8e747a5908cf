/*
 * Responds to a click by fetching the certificate from the config that BackendConfig returns for
 * the fragment's context. It formats the certificate's CHR, CAR, validity bounds, total validity
 * in days, and remaining validity in days and percent into one text, and shows that text through a
 * b_2 builder. Remaining validity is measured against the date from the RequestHeaders time
 * provider, not against a clock read here.
 */
package app.appinfo;

import app.backend.BackendConfig;
import app.core.RequestHeaders;

import de.rendavia.mticket.model.ticket.security.melridex.MelridexCertificate;

import J3.b_2;

import android.view.View;

import java.util.concurrent.TimeUnit;

public final class CertificateInfoListener implements View.OnClickListener {

  public final AppInfoFragment fragment;
  public final BackendConfig certificateStore;

  public CertificateInfoListener(AppInfoFragment fragment, BackendConfig certificateStore) {
    this.fragment = fragment;
    this.certificateStore = certificateStore;
  }

  @Override
  public final void onClick(View view) {
    String message;

    // The config is requested anew on every click rather than held by the listener.
    MelridexCertificate cert =
        certificateStore.getMelridexConfig(fragment.requireContext()).getCertificate();
    // Without a certificate the dialog still opens, showing only the text cert == null.
    if (cert == null) {
      message = "cert == null";
    } else {
      // The percentage takes both values in minutes and casts the remaining time to float so the
      // division is not integer division. For example, 105,120 remaining of 525,600 minutes gives
      // 0.2 × 100 = 20, shown as (20 %).
      message =
          new StringBuilder()
              .append("CHR: ")
              .append(cert.getChr())
              .append("\n\nCAR: ")
              .append(cert.getCar())
              .append("\n\nValidityBegin: ")
              .append(cert.getValidityBegin())
              .append("\n\nValidityEnd: ")
              .append(cert.getValidityEnd())
              .append("\n\nPeriod of Validity: ")
              .append(cert.getValidityPeriod(TimeUnit.DAYS))
              .append(" days")
              .append("\n\nRemaining Validity: ")
              .append(
                  cert.getRemainingValidity(
                      RequestHeaders.from(fragment.requireContext())
                          .getTimeProvider()
                          .getCurrentDate(),
                      TimeUnit.DAYS))
              .append(" days")
              .append(" (")
              // Remaining share of the validity period in percent.
              .append(
                  Math.round(
                      (float)
                              cert.getRemainingValidity(
                                  RequestHeaders.from(fragment.requireContext())
                                      .getTimeProvider()
                                      .getCurrentDate(),
                                  TimeUnit.MINUTES)
                          / cert.getValidityPeriod(TimeUnit.MINUTES)
                          * 100.0f))
              .append(" %)")
              .toString();
    }
    String str = message;
    b_2 builder = new b_2(fragment.requireContext());
    builder.I("MelridexCertificate");
    builder.A(str);
    builder.a().show();
  }
}
