package de.rendavia.mticket.modelutils;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.BaseLayoutField;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that apply the FieldUtils checks across every field of a list of layout blocks.
 */
public class BlockUtils
{

	private BlockUtils(){
		// Private constructor
	}

	/**
	 * Unlike the changeable and visible checks, block.getFields() is not passed through
	 * ListUtils.safe here.
	 */
	public static boolean containsFieldWithType(List<BaseLayoutBlock> blocks, String type){
		for (BaseLayoutBlock block : blocks) {
			if (FieldUtils.containsFieldWithType(block.getFields(), type)) {
				return true;
			}
		}
		return false;
	}

	public static List<BaseLayoutField> getFieldsWithType(List<BaseLayoutBlock> blocks, String type){
		List<BaseLayoutField> fields = new ArrayList<BaseLayoutField>();
		for (BaseLayoutBlock block : blocks) {
			fields.addAll(FieldUtils.getFieldsWithType(block.getFields(), type));
		}
		return fields;
	}

	/**
	 * Returns true if a block in a given list of blocks contains at least one changeable field. If {@code ignoreInvisible}
	 * is set to true, invisible fields will be ignored.
	 *
	 * @param blocks
	 * 		The blocks will be checked for changeable fields.
	 * @param ignoreInvisible
	 * 		If true, invisible fields in the given blocks will be ignored.
	 * @return True if the blocks contain a changeable field.
	 */
	public static boolean containsChangeableField(List<BaseLayoutBlock> blocks, boolean ignoreInvisible){
		for (BaseLayoutBlock block : blocks) {
			if (FieldUtils.containsChangeableField(ListUtils.safe(block.getFields()), ignoreInvisible)) {
				return true;
			}
		}
		return false;
	}

	/***
	 * Returns whether at least one of the given blocks contains a visible field.
	 *
	 * @param blocks
	 * 		List of blocks.
	 * @return {@code true} iff at least one block in the list contains a field with {@code visibleType != "never"}.
	 */
	public static boolean containsVisibleFields(List<BaseLayoutBlock> blocks){
		for (BaseLayoutBlock block : blocks) {
			if (FieldUtils.containsVisibleFields(ListUtils.safe(block.getFields()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the blocks that contain changeable fields, each reduced to the fields returned by
	 * {@link FieldUtils#getChangeableFieldsOnly(List, boolean)}. Blocks without such fields are left out, so an empty
	 * list is returned if no changeable field could be detected. If {@code ignoreInvisible} is set to true, invisible
	 * fields are kept as well.
	 *
	 * @param blocks
	 * 		The blocks to be checked for changeable fields.
	 * @param ignoreInvisible
	 * 		If true, invisible fields are kept in the blocks.
	 * @return The blocks with changeable fields, possibly empty.
	 */
	public static List<BaseLayoutBlock> getChangeableFieldsOnly(List<BaseLayoutBlock> blocks, boolean ignoreInvisible){
		// The given blocks are changed in place: each kept block's field list is replaced by the
		// filtered one, and blocks left out keep their old fields.
		List<BaseLayoutBlock> blocksWithChangeableFields = new ArrayList<BaseLayoutBlock>();
		for (BaseLayoutBlock block : blocks) {
			List<BaseLayoutField> fieldsWithChangeableFields = FieldUtils.getChangeableFieldsOnly(block.getFields(), ignoreInvisible);
			if (fieldsWithChangeableFields.size() > 0) {
				block.setFields(fieldsWithChangeableFields);
				blocksWithChangeableFields.add(block);
			}
		}
		return blocksWithChangeableFields;
	}

	/**
	 * Returns the first match in block order, so if a name occurs in several blocks the earlier
	 * block wins; null if none has it.
	 */
	public static BaseLayoutField getFieldByName(List<BaseLayoutBlock> blocks, String fieldName){
		for (BaseLayoutBlock block : blocks) {
			BaseLayoutField field = block.getFieldByName(fieldName);
			if (field != null) {
				return field;
			}
		}
		return null;
	}

}
