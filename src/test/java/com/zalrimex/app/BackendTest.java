/*
 * Calls the search API directly, without any screen, using the backend replacement AppTest starts;
 * rule R1, weight range 0.3-0.6 and attribute "organic" are fixed, and the tests check which
 * product ids come back for a given store filter and in-sales flag.
 */
package com.zalrimex.app;

import static org.junit.Assert.assertEquals;

import com.zalrimex.app.entity.ProductEntity;
import com.zalrimex.app.entity.param.SearchKeywordParam;
import com.zalrimex.app.network.api.SearchApi;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class BackendTest extends AppTest {

    static List<Integer> search(String storeIds, int inSales) {
        SearchKeywordParam param = new SearchKeywordParam();
        param.setRuleId("R1");
        param.setStoreIds(storeIds);
        param.setIsInSales(inSales);
        param.setWeightRange("0.3-0.6");
        param.setAttr("organic");
        // blockingFirst waits for the first response and fails the test with the error if the
        // request fails.
        List<ProductEntity> found = SearchApi.getInstance().searchProducts(param).blockingFirst().getResult().getProducts();
        return found.stream().map(ProductEntity::getId).collect(Collectors.toList());
    }

    @Test
    public void searchAppliesTheFiltersTheScreenDoesNotSet() {
        assertEquals(List.of(3, 9, 33, 39, 45), search("2", 0));
        assertEquals(List.of(12, 24), search("", 1));
    }
}
