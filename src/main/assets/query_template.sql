SELECT p.productID, p.productTitle, p.productName, p.manufacturerID, p.categoryID,
       p.productDescription, p.supplierText, p.productImage, p.created, p.edited,
       c.categoryName, c.referenceID,
       m.manufacturerName, m.parentID, m.boycott, m.boycottDescription, m.created, m.edited,
       p.priority
FROM products p
INNER JOIN categories c ON p.categoryID = c.categoryID
INNER JOIN manufacturers m ON p.manufacturerID = m.manufacturerID
WHERE p.hideProduct = 0
  AND ((%@) OR (%@) OR (%@)
       OR EXISTS (SELECT 1 FROM manufacturers parent
                  WHERE parent.manufacturerID = m.parentID AND (%@))
       OR (%@) OR (%@) OR (%@) OR (%@))
ORDER BY p.priority DESC, p.productTitle
