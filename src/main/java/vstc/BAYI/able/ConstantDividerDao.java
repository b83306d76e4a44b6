/*
 * Shared app-wide containers: interface fields are static final, so each list and map is one
 * mutable instance.
 */
package vstc.BAYI.able;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 常量创建接口
 */
public interface ConstantDividerDao {

    List<String> playCount = new ArrayList<>();

    List<String> playFourCount = new ArrayList<>();

    HashMap<String,Integer> statusLists= new HashMap<>();
}
