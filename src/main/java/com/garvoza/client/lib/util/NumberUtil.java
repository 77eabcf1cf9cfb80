/*
 * Rounds to a fixed number of decimals through BigDecimal.
 */
package com.garvoza.client.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    /**
     * 四舍五入保留scale位小数
     */
    public static double round(double value, int scale) {
        // valueOf uses the double's shortest text, so 2.345 rounds to 2.35; HALF_UP goes away from
        // zero, so -2.345 becomes -2.35.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
