/*
 * Registers a Spring MVC hook that adds no interceptors and exposes an Elasticsearch transport
 * Client built from the pim.elasticsearch cluster name, host and port.
 */
package com.calnelor.phoenix.pim.config;

import java.net.InetAddress;
import java.net.UnknownHostException;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
@SuppressWarnings("all")
public class PimConfiguration extends WebMvcConfigurerAdapter {
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // no interceptors registered
    }

    /**
     * EsQueryService 使用的 6.x transport client，连接 pim.elasticsearch.host/port
     */
    @Bean(destroyMethod = "close")
    public Client esClient(@Value("${pim.elasticsearch.clusterName}") String clusterName,
                           @Value("${pim.elasticsearch.host}") String host,
                           @Value("${pim.elasticsearch.port}") int port) throws UnknownHostException {
        // InetAddress.getByName resolves the host when the bean is created, so an unknown host
        // throws UnknownHostException and stops startup. The three properties have no defaults and
        // must each be set. destroyMethod close shuts the client down with the context.
        return new PreBuiltTransportClient(Settings.builder().put("cluster.name", clusterName).build())
                .addTransportAddress(new TransportAddress(InetAddress.getByName(host), port));
    }
}
