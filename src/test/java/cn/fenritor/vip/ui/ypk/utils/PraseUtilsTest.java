/*
 * PraseUtils.parseJson maps a body without a Res node field by field, keeping values such as
 * "address" as they are. When a Res node is present, it reads that node's inner object instead.
 */
package cn.fenritor.vip.ui.ypk.utils;

import static org.junit.Assert.assertEquals;

import cn.fenritor.vip.ui.ypk.entity.LoginResponse;

import org.junit.Test;

public class PraseUtilsTest {

    @Test
    public void responseWithoutResNodeIsParsedWholeEvenWhenItsTextHoldsRes() {
        LoginResponse plain = PraseUtils.parseJson("{\"clkid\":\"c1\",\"hyid\":\"address\"}", LoginResponse.class);
        LoginResponse node = PraseUtils.parseJson("{\"Res\":{\"clkid\":\"c2\"}}", LoginResponse.class);
        assertEquals("c1 address c2", plain.getClkid() + " " + plain.getHyid() + " " + node.getClkid());
    }
}
