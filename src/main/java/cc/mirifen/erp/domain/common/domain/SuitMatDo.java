/*
 * Loads the material lines of a suit, found by suit id, code, name or outside code with an
 * optional shop, through the ERP suit-material mapper. Each loader passes the mapper's list
 * through sumPercent before Method.getObj receives it, so a freshly loaded list carries a sales
 * amount and a share of the suit total on every line. As in SuitDo, shop-scoped and unscoped forms
 * share a map and differ only in the key from Method.getKey(shopId, value).
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpSuitMatMapper;
import cc.mirifen.erp.domain.common.entity.SuitMat;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuitMatDo implements Serializable {
    private static Map<String, List<SuitMat>> suiIdList = new HashMap<String, List<SuitMat>>() ;
    private static Map<String, List<SuitMat>> suiCodeList = new HashMap<String, List<SuitMat>>() ;
    private static Map<String, List<SuitMat>> suiOutCodeList = new HashMap<String, List<SuitMat>>() ;
    private static Map<String, List<SuitMat>> suiNameList = new HashMap<String, List<SuitMat>>() ;

    public static List<SuitMat> suitId(String suiId) {
        // Mapper arguments are suit id, code, name, outside code, shopId; only the lookup value,
        // plus shopId in the two-argument forms, is set.
        return Method.getObj(suiId, suiIdList, () -> sumPercent( Method.getBean(ErpSuitMatMapper.class).getObj( suiId, null, null , null, null) ));
    }
    public static List<SuitMat> suitId(String suiId, String shopId) {
        return Method.getObj( Method.getKey( shopId, suiId ), suiIdList, () -> sumPercent( Method.getBean(ErpSuitMatMapper.class).getObj( suiId, null, null , null, shopId) ));
    }
    public static List<SuitMat> suitCode(String suitCode) {
        return Method.getObj(suitCode, suiCodeList, () -> sumPercent( Method.getBean(ErpSuitMatMapper.class).getObj( null, suitCode , null, null, null) ));
    }
    public static List<SuitMat> suitCode(String suitCode, String shopId) {
        return Method.getObj(Method.getKey( shopId, suitCode ), suiCodeList, () -> sumPercent( Method.getBean(ErpSuitMatMapper.class).getObj( null, suitCode , null, null, shopId) ));
    }

    public static List<SuitMat> suitName(String suitName) {
        return Method.getObj(suitName, suiNameList, () -> sumPercent( Method.getBean(ErpSuitMatMapper.class).getObj( null, null, suitName , null, null  ) ));
    }
    public static List<SuitMat> suitName(String suitName, String shopId) {
        return Method.getObj(Method.getKey( shopId, suitName ), suiNameList, () -> sumPercent( Method.getBean(ErpSuitMatMapper.class).getObj( null, null, suitName , null, shopId  ) ));
    }

    public static List<SuitMat> suitOutCode(String suitOutCode) {
        return Method.getObj(suitOutCode, suiOutCodeList, () -> sumPercent( Method.getBean(ErpSuitMatMapper.class).getObj( null, null, null , suitOutCode, null   ))) ;
    }
    public static List<SuitMat> suitOutCode(String suitOutCode, String shopId) {
        return Method.getObj(Method.getKey( shopId, suitOutCode ), suiOutCodeList, () -> sumPercent( Method.getBean(ErpSuitMatMapper.class).getObj( null, null, null , suitOutCode, shopId   ) ));
    }

    /**
     * Changes the given list in place and returns the same reference; a null or empty list comes
     * back untouched.
     */
    private  static List<SuitMat> sumPercent(List<SuitMat> list) {
        if ( null != list && !list.isEmpty()) {
            list.forEach( v -> {
                // An isGift of 0 marks a gift line; null or any other value counts as a sale, so
                // price 5 and quantity 2 give iamt 10 unless isGift is 0.
                if ( null != v.getIsGift() && 0 == v.getIsGift() )
                    v.setIamt( new BigDecimal( 0 ) ); //赠品销售金额 = 0
                else
                    v.setIamt( v.getPrice().multiply( v.getQuantity() ) ); // 销售金额
            });
            // Gift lines add 0, so this is the sum of the sale amounts only.
            BigDecimal totalIamt = list.stream().map( SuitMat::getIamt ).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totalPercent = new BigDecimal(1) ;
            // Each non-gift line except the last gets amount / total, rounded half-up to 3 places,
            // or 0 when the total is 0. When the last line is not a gift, it takes whatever is left
            // of 1, so rounding never makes the shares miss 1. E.g. amounts 10, 20, 30 give 0.167
            // and 0.333, then 1 - 0.500 = 0.500.
            for ( int i=0; i<list.size(); i++ ){
                SuitMat d = list.get(i) ;
                if ( null != d.getIsGift() && 0 == d.getIsGift() )
                    d.setPercent( new BigDecimal( 0 ) ); //赠品百分百 = 0
                else if ( i < ( list.size() - 1 )) {
                    // The zero check keeps divide from throwing ArithmeticException when every
                    // line is a gift or priced at 0; such lines then get 0 and a non-gift last
                    // line takes the whole 1.
                    d.setPercent( totalIamt.signum() == 0 ? new BigDecimal( 0 ) : d.getIamt().divide( totalIamt, 3, BigDecimal.ROUND_HALF_UP ) );
                    // totalPercent keeps what is left of 1 for the last line.
                    totalPercent =totalPercent.subtract( d.getPercent() ) ;
                } else if ( i == ( list.size() - 1 )){
                    d.setPercent( totalPercent );
                    totalPercent =totalPercent.subtract( d.getPercent() ) ;
                }

            }
        }
        return list ;
    }

    public static void clear() {
        // Resets only this class's maps; SuitDo's maps are separate.
        suiIdList = new HashMap<String, List<SuitMat>>() ;
        suiCodeList = new HashMap<String, List<SuitMat>>() ;
        suiOutCodeList = new HashMap<String, List<SuitMat>>() ;
        suiNameList = new HashMap<String, List<SuitMat>>() ;
    }
}
