/*
 * Stream mapper applied by Cart.fromDto to each voucher DTO. The cast requires every element to be
 * a VoucherDto.
 */
package de.rendavia.mticket.model.cartprice;

import de.rendavia.mobileservice.cartPrice.dto.VoucherDto;

import java.util.function.Function;

/**
 * Builds a Voucher from a VoucherDto.
 */
public final class VoucherDtoMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object dto) {
        return Voucher.fromDto((VoucherDto) dto);
    }
}
