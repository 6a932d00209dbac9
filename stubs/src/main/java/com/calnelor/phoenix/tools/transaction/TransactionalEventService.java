// Stand-in for the in-house tools library: runs work after the current transaction commits, on
// another thread, in a new transaction.
package com.calnelor.phoenix.tools.transaction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class TransactionalEventService {

    @Autowired
    private PlatformTransactionManager transactionManager;

    private final TaskExecutor executor = new SimpleAsyncTaskExecutor("tx-after-commit-");

    /**
     * 当前事务提交后异步执行，并开启新事务；没有事务时立即异步执行
     */
    public void callNewAsyncTxAfterCommit(Runnable runnable) {
        TransactionTemplate template = new TransactionTemplate(transactionManager);
        template.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        Runnable task = () -> template.execute(status -> {
            runnable.run();
            return null;
        });
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCommit() {
                    executor.execute(task);
                }
            });
        } else {
            executor.execute(task);
        }
    }
}
