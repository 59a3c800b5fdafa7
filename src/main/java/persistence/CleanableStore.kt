package persistence

interface CleanableStore
