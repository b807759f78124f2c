package com.bratatia.droidapp.repositories.local.db;

import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.networking.responseobj.LatestFeedsResponse;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageUtilTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useThisApplicationsDatabase();
    }

    /** Stores a page as the latest feed does, then reads it back with the joins to its rows. */
    @Test
    public void aFeedPageIsReadBackWithItsCreatorUploaderAndOrg() {
        String json = "{\"outcome\":\"SUCCESS\",\"result\":{\"curs\":null,\"matches\":["
                + "{\"id\":\"k1\",\"title\":\"Rainbow\",\"dateCreated\":200,\"starredByCount\":2,"
                + "\"creator\":{\"id\":\"c1\",\"fullName\":\"Mira\",\"accountType\":\"CHILD\",\"classAttended\":\"Class 3\"},"
                + "\"uploader\":{\"id\":\"p1\",\"fullName\":\"Asha\",\"accountType\":\"EDUCATOR\",\"org\":{\"id\":\"o1\",\"fullName\":\"Hill School\",\"accountType\":\"SCHOOL\"}}},"
                + "{\"id\":\"k2\",\"title\":\"Cat\",\"dateCreated\":100,\"starredByCount\":0,"
                + "\"creator\":{\"id\":\"c2\",\"fullName\":\"Ravi\",\"accountType\":\"CHILD\"},"
                + "\"uploader\":{\"id\":\"p2\",\"fullName\":\"Dev\",\"accountType\":\"PARENT\"}}]}}";
        List<LatestFeedsItem> page = new Gson().fromJson(json, LatestFeedsResponse.class).getResult().getMatches();
        for (LatestFeedsItem item : page) {
            item.setCreatrId(item.getCreator().getId());
            LocalStorageUtil.put(item.getCreator());
            item.setUploadrId(item.getUploader().getId());
            if (item.getUploader().getOrg() != null) {
                item.getUploader().setOrgId(item.getUploader().getOrg().getId());
                LocalStorageUtil.put(item.getUploader().getOrg());
            }
            LocalStorageUtil.put(item.getUploader());
        }
        LocalStorageUtil.put((Object[]) page.toArray());

        List<LatestFeedsItem> stored = LocalStorageUtil.getDetail(new LatestFeedsItem(), null);
        assertEquals(2, stored.size());
        LatestFeedsItem first = stored.get(0).getId().equals("k1") ? stored.get(0) : stored.get(1);
        assertEquals("Mira", first.getCreator().getFullName());
        assertEquals("Class 3", first.getCreator().getClassAttended());
        assertEquals("EDUCATOR", first.getUploader().getAccountType());
        assertEquals("Hill School", first.getUploader().getOrg().getFullName());
        assertEquals(Long.valueOf(2), first.getStarredByCount());
        LatestFeedsItem second = stored.get(0) == first ? stored.get(1) : stored.get(0);
        assertNull(second.getUploader().getOrg());
    }
}
