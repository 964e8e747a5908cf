package de.rendavia.mticket.view;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.payment.Fee;
import de.rendavia.mticket.model.payment.Payment;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rentero.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * provides some static methods to merge field blocks
 */
public class BaseLayoutBlockMerger {

    private static final String FIELD_PAYMENT_CHOICE = "payment_choice";
    private static final String FIELD_TOTAL = "total";

    private static final String TAG = "BaseLayoutBlockMerger";

    private BaseLayoutBlockMerger() {
    }

    /**
     * Merge list of product blocks with list of payment blocks.
     * <p>
     * Inserts payment blocks behind the product block containing the placeholder field
     * </p>
     *
     * @return list of product blocks with embedded payment block
     */
    public static List<BaseLayoutBlock> mergePaymentBlocks(List<BaseLayoutBlock> productBlocks,
                                                           Payment paymentBlock) {
        // Every input block is copied before it is added, so the caller's blocks are never changed
        // through the returned list.
        List<BaseLayoutBlock> baseLayoutBlocks = new ArrayList<>();
        for (BaseLayoutBlock blockProduct : productBlocks) {
            BaseLayoutBlock baseLayoutBlock = blockProduct.copy();
            baseLayoutBlocks.add(baseLayoutBlock);
            BaseLayoutField field = baseLayoutBlock.getFieldByName(FIELD_PAYMENT_CHOICE);
            // Payment blocks go directly after each block that contains a payment_choice field. If
            // several blocks contain one, the payment blocks are inserted once per such block. A
            // null payment, or one without layout blocks, leaves the output equal to copies of the
            // input.
            if (paymentBlock != null && paymentBlock.hasLayoutBlocks() && field != null) {
                // The inserted payment blocks are not copied here, so they come as
                // getLayoutBlocks(true) returns them.
                baseLayoutBlocks.addAll(paymentBlock.getLayoutBlocks(true));
            }

        }
        return baseLayoutBlocks;
    }

    /**
     * Merge list of product blocks with list of fee blocks.
     * <p>
     * Inserts fee blocks behind the product block containing the placeholder field
     * </p>
     *
     * @return list of product blocks with embedded fee blocks
     */
    public static List<BaseLayoutBlock> mergePaymentFeeBlocks(List<BaseLayoutBlock> productBlocks,
                                                              Fee fee) {
        List<BaseLayoutBlock> baseLayoutBlocks = new ArrayList<>();
        for (BaseLayoutBlock blockProduct : productBlocks) {
            BaseLayoutBlock baseLayoutBlock = blockProduct.copy();
            baseLayoutBlocks.add(baseLayoutBlock);
            BaseLayoutField field = baseLayoutBlock.getFieldByName(FIELD_PAYMENT_CHOICE);
            // Fee blocks are anchored on the payment_choice field too, with the same repetition
            // and null rules as mergePaymentBlocks.
            if (fee != null && fee.hasLayoutBlocks() && field != null) {
                baseLayoutBlocks.addAll(fee.getLayoutBlocks(true));
            }

        }
        return baseLayoutBlocks;
    }

    /**
     * Inserts checkbox field for prefilling customer data behind the last block with a
     * field of request block "customer"
     */
    public static List<BaseLayoutBlock> mergeCustomerDataPrefillCheckbox(Context context,
                                                                         List<BaseLayoutBlock> baseLayoutBlocks) {
        List<BaseLayoutBlock> list = new ArrayList<>();
        BaseLayoutBlock customerBlockItem = null;
        // check if checkbox should be added
        for (BaseLayoutBlock blockProduct : baseLayoutBlocks) {
            if (isCustomerBlock(blockProduct)) {
                customerBlockItem = blockProduct;
            }
        }
        for (BaseLayoutBlock baseLayoutBlock : baseLayoutBlocks) {
            BaseLayoutBlock copy = baseLayoutBlock.copy();
            list.add(copy);
            // Identity is compared against the original, not the copy, because copies are never
            // equal by reference. With no customer block, the output is just copies of the input.
            if (customerBlockItem != null && baseLayoutBlock == customerBlockItem) {
                final BaseLayoutBlock baseLayoutBlockCheckbox = new
                        BaseLayoutBlock();
                addCheckboxPrefillCustomerData(context, baseLayoutBlockCheckbox);
                list.add(baseLayoutBlockCheckbox);
            }
        }
        return list;
    }

    /**
     * returns true if a field with request block "customer" exists
     */
    private static boolean isCustomerBlock(BaseLayoutBlock baseLayoutBlock) {
        // A block with no fields is never a customer block.
        for (BaseLayoutField baseLayoutField : baseLayoutBlock.getFields()) {
            if ("customer".equals(baseLayoutField.getRequestBlock())) {
                return true;
            }
        }
        return false;
    }

    private static void addCheckboxPrefillCustomerData(Context context,
                                                       BaseLayoutBlock baseLayoutBlock) {
        BaseLayoutField baseLayoutField = new BaseLayoutField();
        baseLayoutField.setAccountFieldType();
        // The field name equals the preference key that is read below, so the checkbox and the
        // stored preference refer to the same setting.
        baseLayoutField.setName(MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA.toString());
        baseLayoutField.setLabel(
                context.getString(R.string.eos_ms_prefill_customer_data_at_unregistered_purchase_summary_title));
        baseLayoutField.setDescription(
                context.getString(R.string.eos_ms_prefill_customer_data_at_unregistered_purchase_summary_description));
        // Tagging the field as "customer" makes the inserted block count as a customer block
        // itself.
        baseLayoutField.setCustomerRequestBlock();

        JsonObject formMeta = new JsonObject();
        formMeta.addProperty("type", "checkbox");
        // dependent on existing personalData prefill from sharedPrefs
        boolean isPreLoadedCustomerData = SharedPrefs.readBoolean(context,
                MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
        // The checkbox starts checked only if that preference was previously stored as true;
        // otherwise it defaults to false.
        formMeta.addProperty("checked", isPreLoadedCustomerData);
        formMeta.addProperty("default", "");
        baseLayoutField.setContent(formMeta);

        List<BaseLayoutField> list = new ArrayList<>();
        list.add(baseLayoutField);
        baseLayoutBlock.setFields(list);
    }

}
