package com.example.test

/**
 * Category that an [OrgItem]'s category_id points at. Only named by OrgItem's foreign key; the
 * schema has no categories table, so nothing stores or reads it.
 */
class ItemCategory
