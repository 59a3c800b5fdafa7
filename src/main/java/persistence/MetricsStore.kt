package persistence

interface MetricsStore
