/*
 * Runs the generated MyBatis DAOs and the ext DAO against a MariaDB pim database. MybatisConfig is
 * imported next to the data source, transaction manager and MyBatis setup. @Before runs inside
 * each test's transaction and inserts three main rows with ids base, base+1 and base+2. Every
 * query is limited to those ids or to ids derived from base, so other rows in the table do not
 * change the counts.
 */
package com.calnelor.phoenix.pim.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.transaction.annotation.Transactional;

import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.repository.dao.PimBusinessTagDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimBusinessTagEntity;
import com.calnelor.phoenix.pim.repository.model.PimBusinessTagExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

/**
 * 数据层对真实 MariaDB 的测试（只启动数据源和 MyBatis，不经 SpringApplication），每个测试结束后回滚。
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(classes = RepositoryTest.Config.class)
@TestPropertySource(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/pim?createDatabaseIfNotExist=true",
        "spring.datasource.username=root",
        "spring.datasource.password=",
        "spring.datasource.initialization-mode=always",
        "mybatis.configuration.map-underscore-to-camel-case=true"})
@Transactional
public class RepositoryTest {

    // The auto-configurations build the DataSource, the transaction manager that @Transactional
    // relies on and the MyBatis session, without starting a full application.
    @SpringBootConfiguration
    @ImportAutoConfiguration({DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class,
            MybatisAutoConfiguration.class})
    @Import(MybatisConfig.class)
    static class Config {
    }

    @Autowired
    private PimInvoiceMainDao mainDao;
    @Autowired
    private PimInvoiceMainDaoExt mainDaoExt;
    @Autowired
    private PimBusinessTagDao tagDao;

    // Ids come from the current time scaled by 1000, so one run's rows stay apart from earlier
    // runs. The tests use base to base+4 and probe base+9, which none of them inserts.
    private final long base = System.currentTimeMillis() * 1000;
    private final List<Long> ids = Arrays.asList(base, base + 1, base + 2);

    // Sets only id, invoice number and seller name. The other columns stay null, so selective
    // inserts leave them out.
    private PimInvoiceMainEntity invoice(long id, String invoiceNo) {
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setId(id);
        entity.setInvoiceNo(invoiceNo);
        entity.setSellerName("S");
        return entity;
    }

    @Before
    public void insert() {
        for (int i = 0; i < 3; i++) {
            PimInvoiceMainEntity entity = invoice(base + i, "NO" + i);
            entity.setStatus(i);
            entity.setPurchaserOrgId(8L + i % 2);
            entity.setAmountWithTax(new BigDecimal("10.50"));
            assertEquals(1, mainDao.insertSelective(entity));
        }
    }

    @Test
    public void selectByExample() {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // The two or-branches match base (NO0) and base+2 (status 2), which gives the count 2.
        example.or().andIdIn(ids).andInvoiceNoEqualTo("NO0");
        example.or().andIdIn(ids).andStatusEqualTo(2);
        assertEquals(2L, (long) mainDao.countByExample(example));

        example = new PimInvoiceMainExample();
        // None of the statuses 0 to 2 equals 9, so all three rows match. Ordered by id desc
        // (base+2, base+1, base), offset 1 and limit 1 yield base+1, NO1.
        example.createCriteria().andIdIn(ids).andStatusNotEqualTo(9);
        example.setOrderByClause("id desc");
        example.setOffset(1);
        example.setLimit(1);
        List<PimInvoiceMainEntity> page = mainDao.selectByExample(example);
        assertEquals(1, page.size());
        assertEquals("NO1", page.get(0).getInvoiceNo());
        // BigDecimal equals compares scale too, so 10.50 must come back with two decimals.
        assertEquals(new BigDecimal("10.50"), page.get(0).getAmountWithTax());
        // The count ignores offset and limit and is still 3. selectOneByExample gives base+2, the
        // first row in id desc order, not the row at offset 1.
        assertEquals(3L, (long) mainDao.countByExample(example));
        assertEquals(Long.valueOf(base + 2), mainDao.selectOneByExample(example).getId());

        example = new PimInvoiceMainExample();
        example.or().andIdEqualTo(base + 9);
        // With no matching row, selectOneByExample returns null.
        assertNull(mainDao.selectOneByExample(example));
    }

    @Test
    public void updateAndDelete() {
        PimInvoiceMainEntity record = new PimInvoiceMainEntity();
        record.setRemark("R");
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // Status not 0 matches base+1 and base+2. Only remark is written, because the record's
        // other fields are null.
        example.or().andIdIn(ids).andStatusNotEqualTo(0);
        assertEquals(2, mainDao.updateByExampleSelective(record, example));

        record = new PimInvoiceMainEntity();
        record.setId(base);
        record.setSellerName("S0");
        // The selective update by key changes only the seller name. The invoice number stays, and
        // base keeps a null remark because the earlier update skipped its status 0.
        assertEquals(1, mainDao.updateByPrimaryKeySelective(record));
        PimInvoiceMainEntity row = mainDao.selectByPrimaryKey(base);
        assertEquals("S0", row.getSellerName());
        assertEquals("NO0", row.getInvoiceNo());
        assertNull(row.getRemark());
        assertEquals("R", mainDao.selectByPrimaryKey(base + 1).getRemark());

        example = new PimInvoiceMainExample();
        example.or().andIdEqualTo(base + 2);
        assertEquals(1, mainDao.deleteByExample(example));
        assertNull(mainDao.selectByPrimaryKey(base + 2));
    }

    @Test
    public void batchInsertSelective() {
        List<PimInvoiceMainEntity> list = Arrays.asList(invoice(base + 3, "NO3"), invoice(base + 4, "NO4"));
        // The column array limits the insert to id and invoice_no, so seller name S set by
        // invoice() is not written.
        assertEquals(2, mainDao.batchInsertSelective(list, new String[]{"id", "invoice_no"}));
        PimInvoiceMainEntity row = mainDao.selectByPrimaryKey(base + 4);
        assertEquals("NO4", row.getInvoiceNo());
        assertNull(row.getSellerName());

        List<PimBusinessTagEntity> tags = new ArrayList<>();
        for (String name : Arrays.asList("T1", "T2")) {
            PimBusinessTagEntity tag = new PimBusinessTagEntity();
            tag.setInvoiceId(base);
            tag.setOrigin(1);
            tag.setBusinessTag(name);
            tags.add(tag);
        }
        // Tag ids are left unset, so the database assigns them, as the non-null id read back below
        // shows.
        assertEquals(2, tagDao.batchInsertSelective(tags, "invoice_id", "origin", "business_tag"));
        PimBusinessTagExample example = new PimBusinessTagExample();
        example.createCriteria().andInvoiceIdEqualTo(base).andOriginEqualTo(1);
        List<PimBusinessTagEntity> rows = tagDao.selectByExample(example);
        assertEquals(2, rows.size());
        assertNotNull(rows.get(0).getId());
    }

    @Test
    public void daoExt() {
        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        // addField limits the selected columns, so seller name comes back null.
        example.addField("id").addField("invoice_no");
        // Status not 2 leaves base and base+1. Ascending order with limit 1 returns base (NO0),
        // while the count below ignores the limit and gives 2.
        example.or().andIdIn(ids).andStatusNotEqualTo(2);
        example.setOrderByClause("id asc");
        example.setOffset(0);
        example.setLimit(1);
        List<PimInvoiceMainEntity> rows = mainDaoExt.selectByExample(example);
        assertEquals(1, rows.size());
        assertEquals("NO0", rows.get(0).getInvoiceNo());
        assertNull(rows.get(0).getSellerName());
        assertEquals(2L, (long) mainDaoExt.countByExample(example));

        // Two rows are updated, which matches the two of the three ids with purchaser org 8 (base
        // and base+2).
        assertEquals(2, mainDaoExt.updateHangInfo(1, "hang", ids, Arrays.asList(8L)));
        PimInvoiceMainEntity row = mainDao.selectByPrimaryKey(base);
        assertEquals(Integer.valueOf(1), row.getHangStatus());
        assertEquals("hang", row.getHangRemark());

        // Fields accumulate on the same example, so the unknown name is added next to id and
        // invoice_no.
        example.addField("no_such_column");
        try {
            mainDaoExt.selectOneByExample(example);
            fail("unknown column accepted");
        } catch (RuntimeException expected) {
            // 列名不在实体中
        }
    }
}
